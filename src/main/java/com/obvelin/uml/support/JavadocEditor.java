/*
 * Shows a package's Javadoc description in a multi-line SWT text field and writes it back into the
 * package's package-info.java. The constructor reads the current description through getJavadoc,
 * which parses package-info.java into a JDT AST and passes the comment's source text to
 * JavadocHelperFactory.getDescription. When save finds the field changed from that first reading,
 * it rewrites the comment in place or creates the file.
 */
package com.obvelin.uml.support;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Javadoc;
import org.eclipse.jdt.core.dom.PackageDeclaration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Edits the Javadoc of a package, kept in its package-info.java.
 */
public class JavadocEditor {

	private static final String PACKAGE_INFO = "package-info.java"; //$NON-NLS-1$

	private final IPackageFragment fragment;
	private final Text text;
	/**
	 * Text shown when the editor was built; save writes nothing while the field still equals it.
	 */
	private final String initial;

	public JavadocEditor(Composite parent, IPackageFragment fragment, Object context) {
		this.fragment = fragment;
		text = new Text(parent, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		initial = getJavadoc(fragment);
		text.setText(initial);
	}

	public void setLayoutData(Object data) {
		text.setLayoutData(data);
	}

	/** The description of the package's Javadoc, empty when it has none. */
	public static String getJavadoc(IPackageFragment fragment) {
		ICompilationUnit unit = fragment.getCompilationUnit(PACKAGE_INFO);
		// Without a package-info.java there is no Javadoc to read, so the description is empty.
		if (!unit.exists())
			return "";
		PackageDeclaration declaration = parse(unit).getPackage();
		Javadoc javadoc = declaration == null ? null : declaration.getJavadoc();
		// getDescription gives null on a parse failure or a CoreException, and that also becomes
		// "".
		String description = javadoc == null ? null : getDescription(unit, javadoc);
		return description == null ? "" : description;
	}

	/** Writes the edited text as the package's Javadoc, creating package-info.java when needed. */
	public void save() {
		String value = text.getText();
		if (value.equals(initial))
			return;
		StringBuffer comment = new StringBuffer("/**\n"); //$NON-NLS-1$
		String[] lines = value.split("\r?\n"); //$NON-NLS-1$
		for (int i = 0; i < lines.length; i++)
			comment.append(" * ").append(lines[i]).append('\n'); //$NON-NLS-1$
		comment.append(" */\n"); //$NON-NLS-1$
		try {
			ICompilationUnit unit = fragment.getCompilationUnit(PACKAGE_INFO);
			if (!unit.exists()) {
				// An absent file is created holding only the new comment and the package
				// declaration for the fragment's name.
				fragment.createCompilationUnit(PACKAGE_INFO, comment + "package " + fragment.getElementName() + ";\n", //$NON-NLS-1$ //$NON-NLS-2$
						true, null);
				return;
			}
			String source = unit.getSource();
			PackageDeclaration declaration = parse(unit).getPackage();
			Javadoc javadoc = declaration == null ? null : declaration.getJavadoc();
			// The span to replace is the old Javadoc's range; without one it is empty, at the
			// package declaration's start or at 0, so the comment is inserted there.
			int start = javadoc != null ? javadoc.getStartPosition() : declaration != null ? declaration.getStartPosition() : 0;
			int end = javadoc != null ? javadoc.getStartPosition() + javadoc.getLength() : start;
			// Whitespace after a replaced comment is dropped, because the new comment ends with
			// its own newline.
			while (javadoc != null && end < source.length() && Character.isWhitespace(source.charAt(end)))
				end++;
			unit.getBuffer().setContents(source.substring(0, start) + comment + source.substring(end));
			unit.save(null, true);
		} catch (CoreException e) {
			ErrorLogger.log(e);
		}
	}

	private static String getDescription(ICompilationUnit unit, Javadoc javadoc) {
		try {
			int start = javadoc.getStartPosition();
			return JavadocHelperFactory.getDescription(unit.getSource().substring(start, start + javadoc.getLength()));
		} catch (CoreException e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	private static CompilationUnit parse(ICompilationUnit unit) {
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		parser.setSource(unit);
		// Parsing from the ICompilationUnit gives node positions as offsets into the unit's
		// source, which save and getDescription cut with substring.
		return (CompilationUnit) parser.createAST(null);
	}
}
