package com.obvelin.uml.support;

import java.text.MessageFormat;

/**
 * The plug-in's messages, found by their int ids. The table of texts is not part of this plug-in's sources: an id
 * is answered with itself, as {@link ResourceMessages} answers an id it lacks.
 */
public class Messages {

	/** There is no table to load. */
	public static void initialize() {
	}

	public static String getString(int id) {
		return String.valueOf(id);
	}

	public static String getString(int id, Object value) {
		return MessageFormat.format(getString(id), value);
	}

	public static String get(int id) {
		return getString(id);
	}

	public static String getMessage(int id) {
		return getString(id);
	}

	public static String getMessage(int id, Object value) {
		return getString(id, value);
	}

	public static String getMessageById(int id) {
		return getString(id);
	}

	public static String format(int id, Object value) {
		return getString(id, value);
	}

	public static String formatMessage(int id, Object value) {
		return getString(id, value);
	}

	public static String formatString(int id, Object value) {
		return getString(id, value);
	}

	public static String format(int id, Object first, Object second) {
		return MessageFormat.format(getString(id), first, second);
	}
}
