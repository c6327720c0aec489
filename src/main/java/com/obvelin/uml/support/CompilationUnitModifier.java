/*
 * Queues edits of one compilation unit and applies them together in commit: Javadoc changes keyed
 * by Java element or by a raw source range, whole-member replacements, members appended to a type,
 * and imports. commit parses the current source once and turns each queued change into a text edit
 * positioned in that same source. It applies them as one MultiTextEdit, commits the working copy
 * or saves the buffer, then empties the queues and runs the post-commit actions. The static
 * stripTags is also used by ConstructorBuilderHandler to drop the @param tags of removed
 * parameters.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.ICompilationUnitModifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.ISourceRange;
import org.eclipse.jdt.core.ISourceReference;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Javadoc;
import org.eclipse.jdt.core.dom.NodeFinder;
import org.eclipse.jdt.core.dom.PackageDeclaration;
import org.eclipse.jdt.core.dom.rewrite.ImportRewrite;
import org.eclipse.text.edits.DeleteEdit;
import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * Queues the Javadoc and member changes of one compilation unit and writes them in one commit, then
 * runs the actions registered for after the commit. With merge on, the non-UML tags of a replaced
 * comment (@param, @return, ...) are kept.
 */
public class CompilationUnitModifier implements ICompilationUnitModifier, ModelTarget {

	private final ICompilationUnit unit;

	/**
	 * Keys are Java elements from setJavadoc or int[] {offset, length} ranges from removeAllTags;
	 * insertion order is kept, and setting the same element again replaces its text.
	 */
	private final Map javadocs = new LinkedHashMap();

	/**
	 * Maps each member to its replacement source; at commit the member's whole source range is
	 * overwritten.
	 */
	private final Map replacedMembers = new LinkedHashMap();

	/**
	 * Each entry is an Object[] {IType, code}; the code is inserted before the closing brace of
	 * that type.
	 */
	private final List newMembers = new ArrayList();

	private final List postCommitActions = new ArrayList();

	/**
	 * A set, so an import queued twice is added once.
	 */
	private final Set imports = new LinkedHashSet();

	private boolean merge = true;

	public CompilationUnitModifier(ICompilationUnit unit) {
		this(unit, true);
	}

	public CompilationUnitModifier(ICompilationUnit unit, boolean merge) {
		this.unit = unit;
		this.merge = merge;
	}

	public ICompilationUnit getCompilationUnit() {
		return unit;
	}

	public void setJavadoc(IJavaElement element, String javadoc) {
		javadocs.put(element, javadoc);
	}

	public void setMerge(boolean merge) {
		this.merge = merge;
	}

	public void addPostCommitAction(Runnable action) {
		postCommitActions.add(action);
	}

	public void addNewMember(IType type, String code, int flags) {
		newMembers.add(new Object[] { type, code });
	}

	public void modifyMember(IMember member, String code) {
		replacedMembers.put(member, code);
	}

	/** Queues imports of the qualified type names. */
	public void addImports(Collection names) {
		imports.addAll(names);
	}

	/** Queues every comment of the unit without the tags whose name starts with the prefix. */
	public boolean removeAllTags(final String prefix) {
		final String source = JavaTypeUtil.getSource(unit);
		if (source == null)
			return false;
		// A one-element array, because the anonymous visitor may only capture final locals but
		// must still report a change.
		final boolean[] changed = new boolean[1];
		parse(source).accept(new ASTVisitor() {
			public boolean visit(Javadoc node) {
				String comment = source.substring(node.getStartPosition(), node.getStartPosition() + node.getLength());
				String stripped = stripTags(comment, prefix, true);
				if (!stripped.equals(comment)) {
					// The key is the comment's range in the current source, so javadocEdit
					// replaces it directly without looking up an element.
					javadocs.put(new int[] { node.getStartPosition(), node.getLength() }, stripped);
					changed[0] = true;
				}
				return false;
			}
		});
		return changed[0];
	}

	public void commit(boolean force, boolean option, IProgressMonitor monitor) throws JavaModelException {
		String source = JavaTypeUtil.getSource(unit);
		// Nothing is parsed or written when the source is null or every queue is empty, but the
		// queues are still cleared and the post-commit actions still run below.
		if (source != null && !(javadocs.isEmpty() && replacedMembers.isEmpty() && newMembers.isEmpty() && imports.isEmpty())) {
			CompilationUnit ast = parse(source);
			// All children of one MultiTextEdit are offsets into the same source and must not
			// overlap; for example, a member replacement and a Javadoc edit of that same member
			// make addChild throw.
			MultiTextEdit edit = new MultiTextEdit();
			for (Iterator it = javadocs.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				TextEdit change = javadocEdit(ast, source, entry.getKey(), (String) entry.getValue());
				if (change != null)
					edit.addChild(change);
			}
			for (Iterator it = replacedMembers.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				ISourceRange range = ((IMember) entry.getKey()).getSourceRange();
				edit.addChild(new ReplaceEdit(range.getOffset(), range.getLength(), (String) entry.getValue()));
			}
			for (Iterator it = newMembers.iterator(); it.hasNext();) {
				Object[] member = (Object[]) it.next();
				ISourceRange range = ((IType) member[0]).getSourceRange();
				// The search runs backward from the type's last character, so end is the offset of
				// the type's closing brace and the code lands inside the body, wrapped in
				// newlines.
				int end = source.lastIndexOf('}', range.getOffset() + range.getLength() - 1);
				edit.addChild(new InsertEdit(end, "\n" + member[1] + "\n"));
			}
			if (!imports.isEmpty()) {
				// Passing true keeps the existing imports, so the edit only adds the queued names.
				ImportRewrite rewrite = ImportRewrite.create(unit, true);
				for (Iterator it = imports.iterator(); it.hasNext();)
					rewrite.addImport((String) it.next());
				try {
					edit.addChild(rewrite.rewriteImports(monitor));
				} catch (CoreException e) {
					throw new JavaModelException(e);
				}
			}
			unit.applyTextEdit(edit, monitor);
			// force is passed both when committing a working copy and when saving the buffer.
			if (unit.isWorkingCopy())
				unit.commitWorkingCopy(force, monitor);
			else
				unit.save(monitor, force);
		}
		// If any step above throws, control never reaches here, so the queues stay filled and no
		// action runs.
		javadocs.clear();
		replacedMembers.clear();
		newMembers.clear();
		imports.clear();
		for (Iterator it = postCommitActions.iterator(); it.hasNext();)
			((Runnable) it.next()).run();
		// The list is cleared after running, so each action runs at most once.
		postCommitActions.clear();
	}

	private TextEdit javadocEdit(CompilationUnit ast, String source, Object key, String javadoc) throws JavaModelException {
		if (key instanceof int[]) {
			int[] range = (int[]) key;
			return new ReplaceEdit(range[0], range[1], javadoc);
		}
		ISourceRange name = ((ISourceReference) key).getNameRange();
		// A negative offset means the element has no name position in the source, and such
		// elements are skipped.
		if (name == null || name.getOffset() < 0)
			return null;
		// The node at the name range is the name itself; walking up to the enclosing declaration
		// gives access to its Javadoc.
		ASTNode node = NodeFinder.perform(ast, name.getOffset(), name.getLength());
		while (node != null && !(node instanceof BodyDeclaration) && !(node instanceof PackageDeclaration))
			node = node.getParent();
		if (node == null)
			return null;
		Javadoc old = node instanceof BodyDeclaration ? ((BodyDeclaration) node).getJavadoc() : ((PackageDeclaration) node).getJavadoc();
		int start = old != null ? old.getStartPosition() : node.getStartPosition();
		// indent is the text from the line start up to start, for example "\t" for a method in a
		// class body; if other text precedes start on that line, no indent is used.
		int lineStart = source.lastIndexOf('\n', start - 1) + 1;
		String indent = source.substring(lineStart, start);
		if (indent.trim().length() > 0)
			indent = "";
		// An empty or blank text deletes the old comment together with the whitespace after it, so
		// the declaration moves up to where the comment began.
		if (javadoc == null || javadoc.trim().length() == 0) {
			if (old == null)
				return null;
			int end = old.getStartPosition() + old.getLength();
			while (end < source.length() && Character.isWhitespace(source.charAt(end)))
				end++;
			return new DeleteEdit(old.getStartPosition(), end - old.getStartPosition());
		}
		String text = javadoc;
		if (merge && old != null) {
			String kept = stripTags(source.substring(old.getStartPosition(), old.getStartPosition() + old.getLength()), "@uml", false);
			if (kept.length() > 0)
				text = text.substring(0, text.lastIndexOf("*/")) + kept + " */";
		}
		// Each line break followed by whitespace and "*" becomes a line break, the indent and "
		// *". Because \s also matches line breaks, blank lines before a "*" line are folded too.
		// With indent "\t", "\n   * x" becomes "\n\t * x".
		text = text.replaceAll("\n\\s*\\*", "\n" + indent + " *");
		if (old != null)
			return new ReplaceEdit(old.getStartPosition(), old.getLength(), text);
		// The new comment goes before the declaration, followed by a line break and the indent, so
		// the declaration keeps its column.
		return new InsertEdit(start, text + "\n" + indent);
	}

	/**
	 * With keepOthers, the comment without the tags that start with the prefix; without, only the
	 * lines of the other tags (each as " * line\n"). A prefix that ends in a space matches a whole
	 * word ("@param force " matches "@param force", not "@param forced").
	 */
	static String stripTags(String comment, String prefix, boolean keepOthers) {
		// The -1 limit keeps trailing empty strings, so the last element is still the comment's
		// closing line.
		String[] lines = comment.split("\r\n|\r|\n", -1);
		StringBuffer kept = new StringBuffer();
		StringBuffer others = new StringBuffer();
		boolean inTag = false;
		boolean dropping = false;
		for (int i = 0; i < lines.length; i++) {
			String body = lines[i].trim();
			if (body.startsWith("/**"))
				body = body.substring(3).trim();
			if (body.endsWith("*/"))
				body = body.substring(0, body.length() - 2).trim();
			if (body.startsWith("*"))
				body = body.substring(1).trim();
			// A line starting with "@" opens a tag; the lines after it, up to the next tag, share
			// whether that tag is dropped.
			if (body.startsWith("@")) {
				inTag = true;
				// The appended space lets a tag line with nothing after its name, such as "@param
				// force", match the prefix "@param force ".
				dropping = (body + " ").startsWith(prefix);
			}
			boolean last = i == lines.length - 1;
			if (!dropping || last || i == 0) {
				if (kept.length() > 0)
					kept.append('\n');
				kept.append(dropping && (last || i == 0) ? lines[i].substring(0, lines[i].indexOf(body)) + lines[i].substring(lines[i].indexOf(body) + body.length()) : lines[i]);
			}
			// Only lines inside a kept tag go to others, so the description before the first tag
			// is never included, and blank lines are skipped.
			if (inTag && !dropping && body.length() > 0)
				others.append(" * ").append(body).append('\n');
		}
		return keepOthers ? kept.toString() : others.toString();
	}

	static CompilationUnit parse(String source) {
		// No bindings are requested, so the tree gives only structure and source positions, and
		// those positions are offsets into the given string.
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		parser.setSource(source.toCharArray());
		parser.setKind(ASTParser.K_COMPILATION_UNIT);
		return (CompilationUnit) parser.createAST(null);
	}
}
