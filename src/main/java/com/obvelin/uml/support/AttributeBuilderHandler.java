/*
 * Writes an edited attribute back into its Java type's source through a CompilationUnitModifier.
 * When the property name of an existing field has changed, updateJava first renames the field and
 * its accessors by refactoring. It then builds the field declaration, from the project's code
 * template or as a plain declaration, and builds getter and setter text when accessors are used.
 * An existing field has its declaration replaced in place and its found accessors retyped, with
 * new accessors only if none were found. A new attribute gets field and accessors added as one
 * block, and the model is then pointed at the new field.
 */
package com.obvelin.uml.support;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.refactoring.IJavaRefactorings;
import org.eclipse.jdt.core.refactoring.descriptors.RenameJavaElementDescriptor;
import org.eclipse.ltk.core.refactoring.RefactoringCore;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.CheckConditionsOperation;
import org.eclipse.ltk.core.refactoring.PerformRefactoringOperation;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.ISourceRange;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.NodeFinder;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Type;

/**
 * Writes an edited attribute: the UML property through the builder's action state, the annotation
 * through the common steps, the field's declaration, and its accessors: new ones for a new attribute or a
 * field that had none, else its accessors retyped to its type.
 */
public class AttributeBuilderHandler extends AbstractSynchronizer {

	public AttributeBuilderHandler(AttributeBuilder dataSource) {
		super(dataSource);
	}

	public AttributeBuilderHandler(AttributeBuilder dataSource, ModelTarget target) {
		super(dataSource, target);
	}

	public void updateModel(IProgressMonitor monitor) throws JavaModelException {
		if (!isSkipped())
			((AbstractMemberModel) getDataSource()).isStateEnabled();
	}

	/**
	 * The superclass step runs before the skip test, so it happens even for a skipped attribute.
	 */
	public void updateJava(IProgressMonitor monitor) throws JavaModelException {
		super.updateJava(monitor);
		AttributeEditModel2 attribute = (AttributeEditModel2) getDataSource();
		IType type = attribute.getType();
		// A type with no compilation unit has no source to edit, so nothing is written.
		if (isSkipped() || type == null || type.getCompilationUnit() == null)
			return;
		IField field = attribute.getField();
		boolean existing = attribute.isExisting();
		String property = attribute.getPropertyName();
		// The name derived from the current field is compared with the edited property name, and
		// only a mismatch triggers the rename.
		if (existing && !property.equals(JavaMemberHelper.getPropertyName(field))) {
			// a renamed property renames its field and accessors (and their references) too
			String renamed = MemberNameResolver.getInstance().computeMemberName(type, property, false,
					attribute.getMultiplicity().getDimension(), attribute.getFlags());
			rename(field, renamed, monitor);
			// The old handle still names the old field, so the handle is fetched again under the
			// new name.
			field = type.getField(renamed);
			attribute.setMemberName(renamed);
		}
		String javaType = attribute.getTypeName();
		String name = attribute.getMemberName();
		String value = attribute.getDefaultValue();
		StringBuffer code = new StringBuffer();
		CompilationUnitModifier modifier = new CompilationUnitModifier(type.getCompilationUnit());
		// the project's "field" code template when it has one, else a plain declaration
		String generated = attribute.isAbstract() ? null : JavaCodeGenerator.INSTANCE.generateMemberCode(modifier, type, attribute);
		if (generated != null)
			code.append("\n").append(generated).append("\n");
		else if (!attribute.isAbstract())
			code.append(declaration(attribute.getFlags() & ~Flags.AccAbstract, javaType + " " + name
					+ (value == null || value.trim().length() == 0 ? "" : " = " + value) + ";"));
		StringBuffer accessors = new StringBuffer();
		if (attribute.isUseAccessors()) {
			// Accessors take the chosen accessor visibility plus the field's static bit only, so a
			// static field gets static accessors.
			int flags = attribute.getVisibilityFlags() | (attribute.getFlags() & Flags.AccStatic);
			// For an abstract attribute the accessors are bodiless declarations ending in ";".
			boolean body = !attribute.isAbstract();
			accessors.append(declaration(flags, javaType + " " + attribute.getGetterName() + "()"
					+ (body ? " {\n\t\treturn " + name + ";\n\t}" : ";")));
			if (!attribute.isReadOnly())
				accessors.append(declaration(flags, "void " + attribute.getSetterName() + "(" + javaType + " " + name + ")"
						+ (body ? " {\n\t\t" + (Flags.isStatic(flags) ? type.getElementName() : "this") + "." + name
								+ " = " + name + ";\n\t}" : ";")));
		}
		if (existing) {
			// With no field code (an abstract attribute) the existing member is left untouched and
			// no accessors are written either.
			if (code.length() == 0)
				return;
			String source = type.getCompilationUnit().getSource();
			ISourceRange range = field.getSourceRange();
			ISourceRange doc = field.getJavadocRange();
			// When there is a Javadoc, the text from the member's start to the end of that Javadoc
			// is kept and put back before the new declaration; otherwise the comment is empty.
			String comment = doc == null ? "" : source.substring(range.getOffset(), doc.getOffset() + doc.getLength()) + "\n\t";
			// an existing field keeps its comment; its declaration is written again, its accessors take its type
			modifier.modifyMember(field, comment + code.toString().trim());
			Collection methods = MemberNameResolver.getInstance().findAccessorMethods(attribute);
			// Parsed from the same source text the ranges came from, so the AST offsets match the
			// accessors' source ranges.
			CompilationUnit ast = CompilationUnitModifier.parse(source);
			for (Iterator it = methods.iterator(); it.hasNext();) {
				IMethod accessor = (IMethod) it.next();
				String retyped = retyped(ast, source, accessor, javaType);
				if (retyped != null)
					modifier.modifyMember(accessor, retyped);
			}
			// Generated accessors are added only when the field had none, so hand-written
			// accessors are not duplicated.
			if (methods.isEmpty() && accessors.length() > 0)
				modifier.addNewMember(type, accessors.toString(), 59);
			modifier.commit(true, false, monitor);
			return;
		}
		// A new attribute's field and accessors go in as one member text.
		modifier.addNewMember(type, code.append(accessors).toString(), 59);
		modifier.commit(true, false, monitor);
		// Set after the commit so the handle names the field just written.
		attribute.setField(type.getField(name));
	}

	private static void rename(IField field, String name, IProgressMonitor monitor) throws JavaModelException {
		// Renames the field and, through the getter and setter options, its accessors, updating
		// every reference in the project.
		RenameJavaElementDescriptor descriptor = (RenameJavaElementDescriptor) RefactoringCore
				.getRefactoringContribution(IJavaRefactorings.RENAME_FIELD).createDescriptor();
		descriptor.setProject(field.getJavaProject().getElementName());
		descriptor.setJavaElement(field);
		descriptor.setNewName(name);
		descriptor.setUpdateReferences(true);
		descriptor.setRenameGetters(true);
		descriptor.setRenameSetters(true);
		try {
			PerformRefactoringOperation operation = new PerformRefactoringOperation(
					descriptor.createRefactoring(new RefactoringStatus()), CheckConditionsOperation.ALL_CONDITIONS);
			operation.run(monitor);
			// A fatal precondition result becomes a JavaModelException carrying its most severe
			// entry, so the caller stops before writing code.
			if (operation.getConditionStatus() != null && operation.getConditionStatus().hasFatalError())
				throw new JavaModelException(new CoreException(operation.getConditionStatus().getEntryWithHighestSeverity().toStatus()));
		} catch (CoreException e) {
			// Other core failures are wrapped so the method throws only JavaModelException.
			throw e instanceof JavaModelException ? (JavaModelException) e : new JavaModelException(e);
		}
	}

	/**
	 * The source of the accessor with its return type (a getter) or its parameter's type (a setter) made the given one;
	 * null when it already is that type, qualified or not.
	 */
	private static String retyped(CompilationUnit ast, String source, IMethod accessor, String javaType) throws JavaModelException {
		ISourceRange range = accessor.getSourceRange();
		// The name range locates the method's SimpleName node, and its parent is the
		// MethodDeclaration.
		MethodDeclaration method = (MethodDeclaration) NodeFinder.perform(ast, accessor.getNameRange()).getParent();
		// A method with no parameters is treated as the getter (its return type); otherwise the
		// first parameter's type is the one to change.
		Type old = method.parameters().isEmpty() ? method.getReturnType2()
				: ((SingleVariableDeclaration) method.parameters().get(0)).getType();
		// Comparing simple names treats "java.util.List" and "List" as the same type, so neither
		// spelling triggers a rewrite.
		if (Signature.getSimpleName(old.toString()).equals(Signature.getSimpleName(javaType)))
			return null;
		// Splices the new type into the method text: from the method start to the old type, then
		// the new type, then the rest up to the method end.
		return source.substring(range.getOffset(), old.getStartPosition()) + javaType
				+ source.substring(old.getStartPosition() + old.getLength(), range.getOffset() + range.getLength());
	}

	/**
	 * Flags.toString renders the modifiers, e.g. private and static give "\n\tprivate static int
	 * x;\n"; with no flags no leading space is added.
	 */
	private static String declaration(int flags, String rest) {
		String modifiers = Flags.toString(flags);
		return "\n\t" + (modifiers.length() > 0 ? modifiers + " " : "") + rest + "\n";
	}
}
