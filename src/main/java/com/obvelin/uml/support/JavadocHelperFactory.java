/*
 * Javadoc text services: reads a member's Javadoc, splits it into its plain part (description and
 * non-UML tags) and its @uml tags, and merges a description and tag text into a comment.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.jdt.JavadocHelper;

import java.util.Iterator;

import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.ISourceRange;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.Javadoc;

public class JavadocHelperFactory {
	/** Property of a Javadoc node holding the comment's source text. */
	public static final String TEXT = "text";

	public static Javadoc getJavadoc(IMember member) {
		try {
			if (member == null || !member.exists())
				return null;
			ISourceRange range = member.getJavadocRange();
			if (range == null || member.getOpenable() == null)
				return null;
			IBuffer buffer = member.getOpenable().getBuffer();
			if (buffer == null)
				return null;
			return toNode(buffer.getText(range.getOffset(), range.getLength()));
		} catch (JavaModelException e) {
			return null;
		}
	}

	private static Javadoc toNode(String text) {
		Javadoc node = AST.newAST(AST.getJLSLatest(), false).newJavadoc();
		node.setProperty(TEXT, text);
		return node;
	}

	public static String getText(Javadoc javadoc) {
		return javadoc == null ? null : (String) javadoc.getProperty(TEXT);
	}

	public static JavadocHelper create(Javadoc javadoc) {
		return createHelper(getText(javadoc));
	}

	public static JavadocHelper create(IMember member) {
		return create(getJavadoc(member));
	}

	public static JavadocHelper createHelper(String text) {
		if (text == null)
			return null;
		JavadocHelper helper = new JavadocHelper();
		helper.setContent(text);
		return helper.isOnParsingError() ? null : helper;
	}

	public static JavadocHelper fromJavadoc(String text) {
		return createHelper(text);
	}

	/** The comment text without its @uml tags: description and the other tags. */
	public static String getDescription(String text) {
		JavadocHelper helper = createHelper(text);
		if (helper == null)
			return null;
		StringBuffer buf = new StringBuffer(helper.getDescription());
		for (Iterator it = helper.getTags().iterator(); it.hasNext();) {
			JavadocHelper.Tag tag = (JavadocHelper.Tag) it.next();
			if (!tag.getName().startsWith("uml.")) {
				if (buf.length() > 0)
					buf.append('\n');
				buf.append(tag);
			}
		}
		return buf.toString();
	}

	public static String getDescription(Javadoc javadoc, boolean nullIfEmpty) {
		String description = getDescription(getText(javadoc));
		if (description == null || description.length() == 0)
			return nullIfEmpty ? null : "";
		return description;
	}

	/** The @uml tags of the comment, one a line. */
	public static String getUMLAnnotation(Javadoc javadoc) {
		JavadocHelper helper = create(javadoc);
		StringBuffer buf = new StringBuffer();
		if (helper != null) {
			for (Iterator it = helper.getTags().iterator(); it.hasNext();) {
				JavadocHelper.Tag tag = (JavadocHelper.Tag) it.next();
				if (tag.getName().startsWith("uml.")) {
					if (buf.length() > 0)
						buf.append('\n');
					buf.append(tag);
				}
			}
		}
		return buf.toString();
	}

	/**
	 * Builds a comment from base, whose description is replaced by the given one when that is not
	 * empty and whose @uml tags are replaced by the given tag text.
	 */
	public static String mergeJavaDoc(String base, String description, String tags) {
		JavadocHelper helper = createHelper(base);
		StringBuffer buf = new StringBuffer("/**\n");
		String text = description;
		if ((text == null || text.trim().length() == 0) && helper != null)
			text = getDescription(base);
		appendLines(buf, text);
		if (tags != null && tags.trim().length() > 0) {
			if (text != null && text.trim().length() > 0)
				buf.append(" *\n");
			appendLines(buf, tags);
		}
		buf.append(" */");
		return buf.toString();
	}

	public static String mergeJavaDocAnnotation(String base, String description, String tags) {
		return mergeJavaDoc(base, description, tags);
	}

	private static void appendLines(StringBuffer buf, String text) {
		if (text == null)
			return;
		String[] lines = text.split("\r\n|\r|\n");
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			if (line.length() > 0)
				buf.append(" * ").append(line).append('\n');
		}
	}

	public static boolean isEmptyComment(String comment) {
		JavadocHelper helper = createHelper(comment);
		return comment == null || comment.trim().length() == 0
				|| (helper != null && helper.getDescription().length() == 0 && helper.getTags().isEmpty());
	}

	/** The source with its leading Javadoc comment removed. */
	public static String getSourceWithoutComment(String source) {
		String text = source.trim();
		if (text.startsWith("/**")) {
			int end = text.indexOf("*/");
			if (end >= 0)
				return text.substring(end + 2).trim();
		}
		return source;
	}
}
