/*
 * Writes an edited enumeration literal back into the Java source of its enum. updateJava first
 * runs the inherited update, then parses the declaring type's compilation unit and finds its enum
 * declaration. It then renames the matching constant, or appends a new one, and replaces that
 * constant's arguments with the literal's values. The result is written to the unit's buffer and
 * saved. The data source must be an EnumLiteralPropertyModel here and an AbstractMemberModel in
 * updateModel, and both methods stop once isSkipped() is true.
 */
package com.obvelin.uml.support;

import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaModelStatusConstants;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.EnumConstantDeclaration;
import org.eclipse.jdt.core.dom.EnumDeclaration;
import org.eclipse.jdt.core.dom.NodeFinder;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;
import org.eclipse.jface.text.Document;

/**
 * Writes an edited enumeration literal: the UML literal and its slots through the builder's action
 * state, the annotation through the common steps, and the enum constant with its arguments.
 */
public class PropertyEditableHandler extends AbstractSynchronizer {

	public PropertyEditableHandler(PropertyEditable dataSource) {
		super(dataSource);
	}

	public void updateModel(IProgressMonitor monitor) throws JavaModelException {
		if (!isSkipped())
			((AbstractMemberModel) getDataSource()).isStateEnabled();
	}

	public void updateJava(IProgressMonitor monitor) throws JavaModelException {
		super.updateJava(monitor);
		EnumLiteralPropertyModel literal = (EnumLiteralPropertyModel) getDataSource();
		IType type = literal.getType();
		// There is nothing to rewrite when the step is skipped, when there is no type, or when the
		// type has no compilation unit.
		if (isSkipped() || type == null || type.getCompilationUnit() == null)
			return;
		ICompilationUnit unit = type.getCompilationUnit();
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		parser.setSource(unit);
		CompilationUnit root = (CompilationUnit) parser.createAST(monitor);
		// The node found at the type's name range is the name, so its parent is the type
		// declaration. Only enum declarations go on, and for a class or interface the method
		// returns without writing anything.
		ASTNode name = NodeFinder.perform(root, type.getNameRange());
		if (!(name.getParent() instanceof EnumDeclaration))
			return;
		EnumDeclaration declaration = (EnumDeclaration) name.getParent();
		ASTRewrite rewrite = ASTRewrite.create(root.getAST());
		IField field = literal.getField();
		EnumConstantDeclaration constant = null;
		for (Iterator it = declaration.enumConstants().iterator(); it.hasNext();) {
			EnumConstantDeclaration each = (EnumConstantDeclaration) it.next();
			// The existing constant is found by the field's element name, which is the name before
			// the edit. With a null field nothing matches, and a new constant is appended.
			if (field != null && each.getName().getIdentifier().equals(field.getElementName()))
				constant = each;
		}
		if (constant == null) {
			constant = root.getAST().newEnumConstantDeclaration();
			rewrite.getListRewrite(declaration, EnumDeclaration.ENUM_CONSTANTS_PROPERTY).insertLast(constant, null);
		}
		// The name is set even on an existing constant, and this is how a rename reaches the
		// source. The old name comes from the field and the new one from getMemberName().
		rewrite.set(constant, EnumConstantDeclaration.NAME_PROPERTY, root.getAST().newSimpleName(literal.getMemberName()), null);
		ListRewrite arguments = rewrite.getListRewrite(constant, EnumConstantDeclaration.ARGUMENTS_PROPERTY);
		// All old arguments are removed first, so the values list replaces them rather than adding
		// to them. Each value is then inserted as raw source text: the values "1" and "\"x\"" give
		// CONST(1, "x").
		for (Iterator it = constant.arguments().iterator(); it.hasNext();)
			arguments.remove((ASTNode) it.next(), null);
		for (Iterator it = literal.getValues().iterator(); it.hasNext();)
			arguments.insertLast(rewrite.createStringPlaceholder((String) it.next(), ASTNode.NUMBER_LITERAL), null);
		// The rewrite is applied to a copy of the source. Only after it succeeds does the buffer
		// get the new text and the unit get saved. Any failure in the rewrite is rethrown as
		// INVALID_CONTENTS.
		Document document = new Document(unit.getSource());
		try {
			rewrite.rewriteAST(document, unit.getJavaProject().getOptions(true)).apply(document);
		} catch (Exception e) {
			throw new JavaModelException(e, IJavaModelStatusConstants.INVALID_CONTENTS);
		}
		unit.getBuffer().setContents(document.get());
		unit.save(monitor, true);
	}
}
