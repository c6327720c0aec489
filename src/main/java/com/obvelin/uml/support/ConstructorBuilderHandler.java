/*
 * Writes an edited method back into its Java source. updateJava first runs the superclass steps,
 * then builds the declaration text from the data source and hands it to a CompilationUnitModifier.
 * A new method is appended to its type with its Javadoc; an existing one is replaced in full, with
 * the @param tags of dropped parameters removed from its old comment. The change is committed at
 * once.
 */
package com.obvelin.uml.support;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.ISourceRange;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Writes an edited method or constructor: the UML operation through the builder's action state, the
 * annotation through the common steps, and a new method's declaration with its Javadoc and body.
 */
public class ConstructorBuilderHandler extends AbstractSynchronizer {

	public ConstructorBuilderHandler(ConstructorBuilder dataSource) {
		super(dataSource);
	}

	public void updateModel(IProgressMonitor monitor) throws JavaModelException {
		if (!isSkipped())
			((AbstractMemberModel) getDataSource()).isStateEnabled();
	}

	public void updateJava(IProgressMonitor monitor) throws JavaModelException {
		super.updateJava(monitor);
		MethodEditModel2 method = (MethodEditModel2) getDataSource();
		IType type = method.getJavaType();
		IMethod old = method.getMethod();
		// Nothing is written when the step is skipped, when the edited method no longer exists, or
		// when there is no type or compilation unit to write into.
		if (isSkipped() || old != null && !old.exists() || type == null || type.getCompilationUnit() == null)
			return;
		String modifiers = Flags.toString(method.getFlags());
		// Example: a public method named size with result int and no parameters or exceptions
		// gives "\n\tpublic int size() {\n\t\t<body>\n\t}\n".
		StringBuffer code = new StringBuffer("\n\t").append(modifiers.length() > 0 ? modifiers + " " : "");
		if (!method.isConstructor())
			code.append(method.getTypeName()).append(' ');
		code.append(method.getName()).append('(');
		for (Iterator it = method.getParameters().iterator(); it.hasNext();) {
			MethodParameter parameter = (MethodParameter) it.next();
			code.append(parameter.getType()).append(' ').append(parameter.getName()).append(it.hasNext() ? ", " : "");
		}
		code.append(')');
		for (Iterator it = method.getExceptions().iterator(); it.hasNext();)
			code.append(code.charAt(code.length() - 1) == ')' ? " throws " : ", ").append(it.next());
		if (method.isAbstract() || method.isNative())
			code.append(";\n");
		else
			code.append(" {\n\t\t").append(method.getBody().trim()).append("\n\t}\n");
		CompilationUnitModifier modifier = new CompilationUnitModifier(type.getCompilationUnit());
		ISourceRange doc = old == null ? null : old.getJavadocRange();
		if (old == null) {
			String javadoc = method.getJavadocComment(new HashSet());
			modifier.addNewMember(type, (JavadocHelperFactory.isEmptyComment(javadoc) ? "" : "\n\t" + javadoc.replaceAll("\n", "\n\t")) + code, 31);
		} else {
			// The member's source starts with its Javadoc, so its first doc-length characters are
			// the old comment.
			String comment = doc == null ? "" : old.getSource().substring(0, doc.getLength());
			// a removed parameter takes its @param tag along
			List names = Arrays.asList(method.getParameterNames());
			String[] before = old.getParameterNames();
			// Example: when parameters a and b become just a, "@param b " is stripped from the
			// comment.
			for (int i = 0; i < before.length; i++)
				if (!names.contains(before[i]))
					comment = CompilationUnitModifier.stripTags(comment, "@param " + before[i] + " ", true);
			// The member's whole source, comment included, is replaced; trim drops the leading
			// newline and tab of the built declaration.
			modifier.modifyMember(old, (doc == null ? "" : comment + "\n\t") + code.toString().trim());
		}
		modifier.commit(true, false, monitor);
	}
}
