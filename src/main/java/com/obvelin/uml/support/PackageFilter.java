package com.obvelin.uml.support;

/**
 * A pattern on qualified names: "a.b.*" matches what is in a.b and below it, other patterns the
 * name itself; '*' stands for any text.
 */
public class PackageFilter {
	private final String pattern;
	private final boolean caseSensitive;
	private final boolean negated;

	public PackageFilter(String pattern, boolean caseSensitive, boolean negated) {
		this.pattern = pattern;
		this.caseSensitive = caseSensitive;
		this.negated = negated;
	}

	public boolean matches(String name) {
		StringBuffer regex = new StringBuffer(caseSensitive ? "" : "(?i)");
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			regex.append(c == '*' ? ".*" : Character.isLetterOrDigit(c) ? String.valueOf(c) : "\\" + c);
		}
		return name.matches(regex.toString()) != negated;
	}
}
