/*
 * Shows the enumeration's constants in an editable table. The constructor resolves enum type
 * information for the parent type. createContent binds the table to a rewriter over the enum's
 * constant declarations: they are the rows, and its listener callbacks keep the viewer in step as
 * constants are added, changed or removed; save writes its changes into the source. Validation passes
 * straight through when creating or read-only, and read reloads the fields through initFields.
 */
package com.obvelin.uml.std.uml2.ui.dialogs.tabs;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.support.DeclarationContentProvider;
import com.obvelin.uml.support.ProjectModelUtils;
import com.obvelin.uml.support.EnumCellModifier;
import com.obvelin.uml.support.EnumConstantLabelProvider;
import com.obvelin.uml.support.EnumTypeInfo;
import com.obvelin.uml.support.ErrorLogger;
import com.obvelin.uml.support.LiteralListener;
import com.obvelin.uml.support.LiteralRewriter;
import com.obvelin.uml.support.Messages;
import com.obvelin.uml.support.ModelAnnotated;
import com.obvelin.uml.support.PropertyTableSupport;
import com.obvelin.uml.support.ResourceMessages;
import com.obvelin.uml.support.TabHost;
import com.obvelin.uml.support.TypeSearchDialog;
import com.obvelin.uml.std.external.profile.ExtensionTabItemNotifier;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.EnumConstantDeclaration;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.ui.wizards.NewClassCreationWizard;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.INewWizard;

public class EnumerationTabItem extends MemberTabItem {

	private ExtensionTabItemNotifier notifier;

	private TableViewer tableViewer;
	private EnumTypeInfo enumEdit;

	private LiteralRewriter rewriter;

	public EnumerationTabItem(TabHost container, SchemaEditModel model, EClass elementType, IType parent, boolean readOnly) {
		super(container, model, elementType, parent, null, readOnly);

		// The type info is built from the parent type and its dependencies resolved in the model's
		// project; createContent rewrites its enum declaration.
		enumEdit = new EnumTypeInfo(parent, ProjectModelUtils.getClassifierAnnotation(model.getProject(), parent));
		setTabLabel(ResourceMessages.getMessageById(122));
	}

	@Override
	public int getMargin() {
		return 5;
	}

	@Override
	public void createContent(Composite c, ExtensionTabItemNotifier notifier) {
		this.notifier = notifier;

		SchemaEditModel model = getModel();
		
		rewriter = new LiteralRewriter(ASTRewrite.create(enumEdit.getDeclaration().getAST()));
		for (Object constant : enumEdit.getDeclaration().enumConstants())
			rewriter.addDeclaration((EnumConstantDeclaration) constant);
	

		tableViewer = new TableViewer(c, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.FULL_SELECTION | SWT.BORDER);
		Table table = tableViewer.getTable();
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setLinesVisible(true);

		tableViewer.setColumnProperties(PropertyTableSupport.columnNames);
		String[] columnNames = PropertyTableSupport.propertyColumnNames;
		TableLayout tableLayout = new TableLayout();
		// Each column takes its name and layout data from PropertyTableSupport and also gets a
		// fixed width of 100.
		for (int i = 0; i < columnNames.length; i++) {
			int align = SWT.NONE;
			tableLayout
					.addColumnData(PropertyTableSupport.columnLayouts[i]);
			TableColumn tc = new TableColumn(table, align, i);
			tc.setWidth(100);
			tc.setText(columnNames[i]);
		}
		table.setLayout(tableLayout);

		tableViewer.setContentProvider(DeclarationContentProvider.instance);
		tableViewer.setLabelProvider(new EnumConstantLabelProvider(rewriter));
		tableViewer.setInput(rewriter.getDeclarations());
		// The rewriter reports changes to individual declarations, and the viewer mirrors each one
		// without reloading the whole input.
		rewriter.addListener(new LiteralListener() {

			public void updateLiteral(EnumConstantDeclaration declaration) {
				tableViewer.update(declaration, null);

			}

			public void addLiteral(EnumConstantDeclaration declaration) {
				tableViewer.add(declaration);

			}

			public void removeLiteral(EnumConstantDeclaration declaration) {
				tableViewer.remove(declaration);

			}

		});

		// editable for the table.
		if (!isReadOnly()) {
			CellEditor[] editors = rewriter.createCellEditors(tableViewer.getTable());
			tableViewer.setCellEditors(editors);
			tableViewer.setCellModifier(new EnumCellModifier(rewriter));
		} 

		// set the layout
		GridData gd = new GridData(GridData.FILL_BOTH
				| GridData.VERTICAL_ALIGN_FILL);
		// Size hints give the table a starting size of about 250 by 200 pixels, while FILL_BOTH
		// lets it grow with the dialog.
		gd.heightHint = 200;
		gd.widthHint = 250;
		table.setLayoutData(gd);
		table.setFont(c.getFont());
		super.createContent(c, notifier);
	}

	@Override
	public void initFields() {
		super.initFields();

		ModelAnnotated builder = getBuilder();
		boolean isForCreation = isForCreation();
	}

	@Override
	public void enableFields() {
		super.enableFields();
	
		boolean readOnly=isReadOnly();

	}

	@Override
	public void checkPerformCompletion() {
		// Creating or read-only tabs report OK at once; otherwise the inherited check decides.
		if (isForCreation() || isReadOnly()) {
			setOKStatus();
			return;
		}

		
		super.checkPerformCompletion();
	}

	/**
	 * Lets the user pick a type from the builder's project.
	 */
	private IType chooseType() {
		// The search is limited to the Java project built from the builder's project.
		IJavaProject javaProject = JavaCore.create(getBuilder().getProject());
		IJavaSearchScope javaSearchScope = SearchEngine
				.createJavaSearchScope(new IJavaElement[] { javaProject });
		// The wizard dialog is created only so that the type search dialog has a wizard container
		// to work with, and it is closed on both return paths.
		NewClassCreationWizard wizard = new NewClassCreationWizard();
		WizardDialog dialog = new WizardDialog(UMLPlugin.getShell(), wizard);
		dialog.create();
		TypeSearchDialog typeDialog = new TypeSearchDialog(UMLPlugin.getShell(), ((INewWizard) wizard).getContainer(),0, javaSearchScope);
		typeDialog.setTitle(Messages.getMessage(94));
	    typeDialog.setMessage(Messages.getMessage(93));
	    int result = typeDialog.open();
	    // A return code of Window.OK means the user confirmed, so the first chosen type is returned;
	    // cancelling yields null.
	    if (result == Window.OK) {
	    	dialog.close();
	        return (IType) typeDialog.getFirstResult();
	    }
	    dialog.close();
	    return null;
	}
	
	@Override
	public void read() {
		initFields();
	}

	@Override
	public void save() {
		super.save();
		if (isReadOnly()) {
			return;
		}
		try {
			ICompilationUnit unit = getParentClass().getCompilationUnit();
			unit.applyTextEdit(rewriter.rewriter.rewriteAST(), null);
			unit.save(null, true);
			// the UML enumeration takes its literals from the saved source
			ProjectModelUtils.managerFor(getModel().getProject()).bindClassifier(getParentClass(), true);
		} catch (JavaModelException e) {
			ErrorLogger.logException(e);
		}
	}

	private ModelAnnotated getBuilder() {
		return (ModelAnnotated) builder;
	}

}
