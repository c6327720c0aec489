/*
 * Abstract base for stereotype tabs that edit a member of a Java type; it records the owning type
 * and whether the dialog is creating a new member. The two installClassAssist variants attach JDT
 * type-name completion to a combo or a text field. Both ask for the same stub context when
 * completion runs, and that context is built lazily from the parent type's compilation unit, so
 * proposals are computed in that unit's context.
 */
package com.obvelin.uml.std.uml2.ui.dialogs.tabs;

import com.obvelin.uml.support.TabHost;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.corext.refactoring.StubTypeContext;
import org.eclipse.jdt.internal.ui.refactoring.contentassist.CompletionContextRequestor;
import org.eclipse.jdt.internal.ui.refactoring.contentassist.ControlContentAssistHelper;
import org.eclipse.jdt.internal.ui.refactoring.contentassist.JavaTypeCompletionProcessor;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

public abstract class MemberTabItem extends MultipleStereotypeTabItem {
	/**
	 * True when the dialog creates the member rather than editing an existing one; this class only
	 * stores and exposes it.
	 */
	private boolean isForCreation;

	/**
	 * Type that owns the member; it may be null, in which case completion runs against an empty
	 * stub context.
	 */
	private IType parentClass;

	public MemberTabItem(TabHost section) {
		super(section);
	}

	public MemberTabItem(TabHost section, SchemaEditModel model,
			EClass elementType, IType parentClass,
			String initialStereotype, boolean isForCreation) {
		super(section, model, elementType, initialStereotype);
		this.parentClass = parentClass;
		this.isForCreation = isForCreation;
	}

	public IType getParentClass() {
		return parentClass;
	}

	public void setParentClass(IType parent) {
		this.parentClass = parent;
	}

	public IJavaProject getJavaProject() {
		// Requires parentClass to be set before it is called.
		return parentClass.getJavaProject();
	}

	public void installClassAssist(Combo combo) {
		JavaTypeCompletionProcessor processor = new JavaTypeCompletionProcessor(
				false, false);
		// The requestor is asked for a context only when completion runs, not when the assist is
		// installed, so a parent set later is still used as long as no context was cached yet.
		processor.setCompletionContextRequestor(new CompletionContextRequestor() {

			public StubTypeContext getStubTypeContext() {
				return getSuperClassStubTypeContext();
			}
		});
		ControlContentAssistHelper.createComboContentAssistant(combo, processor);
	}

	public void installClassAssist(Text text) {
		JavaTypeCompletionProcessor processor = new JavaTypeCompletionProcessor(
				false, false);
		processor.setCompletionContextRequestor(new CompletionContextRequestor() {

			public StubTypeContext getStubTypeContext() {
				return getSuperClassStubTypeContext();
			}
		});
		ControlContentAssistHelper.createTextContentAssistant(text, processor);
	}

	/**
	 * Cached stub context; it is built on first use once a parent class exists and is kept
	 * afterwards, even if setParentClass later changes the parent.
	 */
	private StubTypeContext fClassStubTypeContext;

	private StubTypeContext getSuperClassStubTypeContext() {
		// Without a parent class, a fresh empty context is returned and nothing is cached, so a
		// parent assigned later still gets its own context.
		if (fClassStubTypeContext == null)
			if (parentClass == null) {
				return new StubTypeContext(null, null, null);
			} else {
				// The prefix and suffix wrap the typed text in a placeholder class body inside the
				// parent's compilation unit, so type names complete as they would inside a class
				// declaration in that unit.
				fClassStubTypeContext = new StubTypeContext(parentClass.getCompilationUnit(),
						"class $$__$$ {", "  }"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		return fClassStubTypeContext;
	}

	public boolean isForCreation() {
		return isForCreation;
	}

	public void setForCreation(boolean isForCreation) {
		this.isForCreation = isForCreation;
	}

}
