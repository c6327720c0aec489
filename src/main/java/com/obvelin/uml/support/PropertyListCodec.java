/*
 * Converts between descriptor objects and a string of semicolon-separated records. Each record is
 * a comma-separated list of key=value pairs whose type key selects a profile or library
 * descriptor.
 */
package com.obvelin.uml.support;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

public class PropertyListCodec {

	public static Collection parseElements(String s) {
		Collection elements = new ArrayList();
		// A record becomes a descriptor only if its type property matches one of the two known
		// kinds; other records are skipped. An empty string gives an empty collection.
		StringTokenizer tok = new StringTokenizer(s, ";");
		while (tok.hasMoreTokens()) {
			Properties props = parseProperties(tok.nextToken());
			String type = props.getProperty("type");
			LibraryInfo info = null;
			if (ProfileDescriptor.PROFILE_NAME.equals(type))
				info = new ProfileDescriptor();
			else if (LibraryDescriptor.KIND_LIBRARY.equals(type))
				info = new LibraryDescriptor();
			if (info != null) {
				info.loadFromProperties(props);
				elements.add(info);
			}
		}
		return elements;
	}

	public static Properties parseProperties(String propertyString) {
		Properties props = new Properties();
		StringTokenizer tok = new StringTokenizer(propertyString, ",");
		while (tok.hasMoreTokens()) {
			String s = tok.nextToken();
			// Splits at the first '=', so "path=a=b" maps path to "a=b"; tokens with no '=' are
			// ignored.
			int idx = s.indexOf("=");
			if (idx != -1)
				props.setProperty(s.substring(0, idx), s.substring(idx + 1));
		}
		return props;
	}

	public static String joinElements(Collection elements) {
		StringBuffer buffer = new StringBuffer();
		for (Iterator it = elements.iterator(); it.hasNext();) {
			LibraryInfo descr = (LibraryInfo) it.next();
			// Each descriptor's toString is followed by ';', so a non-empty result ends with a
			// semicolon, which the tokenizer in parseElements ignores.
			buffer.append(descr);
			buffer.append(";");
		}
		return buffer.toString();
	}


}
