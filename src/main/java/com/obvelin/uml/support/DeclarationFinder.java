/*
 * Maps a Java model method or type back to its DOM declaration node. The member's compilation unit
 * is parsed with bindings resolved, the node covering the member's name range is found, and
 * parents are climbed until a declaration of the wanted kind turns up. A member without a
 * compilation unit gives null, and so does a failed model lookup, which is logged. Each call
 * parses the whole unit anew, so nodes from different calls belong to different trees.
 */
package com.obvelin.uml.support;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.ISourceRange;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.NodeFinder;

/**
 * Finds the declaration node of a source member in its compilation unit, parsed with bindings.
 */
public class DeclarationFinder {

	public static MethodDeclaration findMethodDeclaration(IMethod method) {
		ICompilationUnit unit = method.getCompilationUnit();
		if (unit == null) {
			return null;
		}
		try {
			// The name range picks out the name node, whose parent chain leads up to the enclosing
			// method declaration.
			ISourceRange range = method.getNameRange();
			ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
			parser.setSource(unit);
			parser.setResolveBindings(true);
			CompilationUnit root = (CompilationUnit) parser.createAST(null);
			ASTNode node = NodeFinder.perform(root, range.getOffset(), range.getLength());
			// The climb starts at the name node; if no declaration encloses it, node ends as null
			// and the cast returns null.
			while (node != null && !(node instanceof MethodDeclaration)) {
				node = node.getParent();
			}
			return (MethodDeclaration) node;
		} catch (JavaModelException e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	/** The declaration node of a source type, from its unit parsed with bindings; null for binary types. */
	public static org.eclipse.jdt.core.dom.AbstractTypeDeclaration findTypeDeclaration(org.eclipse.jdt.core.IType type) {
		ICompilationUnit unit = type.getCompilationUnit();
		if (unit == null) {
			return null;
		}
		try {
			ISourceRange range = type.getNameRange();
			ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
			parser.setSource(unit);
			parser.setResolveBindings(true);
			CompilationUnit root = (CompilationUnit) parser.createAST(null);
			ASTNode node = NodeFinder.perform(root, range.getOffset(), range.getLength());
			while (node != null && !(node instanceof org.eclipse.jdt.core.dom.AbstractTypeDeclaration)) {
				node = node.getParent();
			}
			return (org.eclipse.jdt.core.dom.AbstractTypeDeclaration) node;
		} catch (JavaModelException e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	/**
	 * Gives the same result as findTypeDeclaration.
	 */
	public static org.eclipse.jdt.core.dom.AbstractTypeDeclaration findDeclaration(org.eclipse.jdt.core.IType type) {
		return findTypeDeclaration(type);
	}
}
