// Stand-in for the core modelling program (not rebuilt): string helpers for building Javadoc text.
package com.obvelin.uml.common.utils;

public class StringUtil {
	public static final String END_LINE = "\n";

	public static void appendNewLineAsNeeded(StringBuffer buf) {
		if (buf.length() > 0 && buf.charAt(buf.length() - 1) != '\n')
			buf.append(END_LINE);
	}

	public static void appendSpaceAsNeeded(StringBuffer buf) {
		if (buf.length() > 0 && !Character.isWhitespace(buf.charAt(buf.length() - 1)))
			buf.append(' ');
	}

	public static String encodeEndLine(String text) {
		return text == null ? null : text.replace("\r\n", END_LINE).replace('\r', '\n');
	}

	public static String replaceAll(String text, String from, String to) {
		return text.replace(from, to);
	}
}
