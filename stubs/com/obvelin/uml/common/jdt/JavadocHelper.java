// Stand-in for the core modelling program (not rebuilt): parses a Javadoc comment into description and tags (@name attr="value" ...) and prints it back.
package com.obvelin.uml.common.jdt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JavadocHelper {
	private String description = "";
	private List<Tag> tags = new ArrayList<Tag>();
	private boolean parsingError;
	private boolean comment = true;

	public static class Tag {
		private String name;
		private String value = "";
		private Map<String, String> attributes = new LinkedHashMap<String, String>();

		public Tag(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value == null ? "" : value.trim();
			attributes.clear();
			parseAttributes(this.value);
		}

		public Collection<String> getAttributeNames() {
			return attributes.keySet();
		}

		public String getAttributeValue(String attribute) {
			return attributes.get(attribute);
		}

		public void setAttributeValue(String attribute, String attrValue) {
			if (attrValue == null) {
				attributes.remove(attribute);
			} else {
				attributes.put(attribute, attrValue);
			}
			value = printAttributes();
		}

		public void removeAllAttributes() {
			attributes.clear();
			value = "";
		}

		private void parseAttributes(String text) {
			int i = 0;
			int n = text.length();
			while (i < n) {
				while (i < n && Character.isWhitespace(text.charAt(i)))
					i++;
				int start = i;
				while (i < n && text.charAt(i) != '=' && !Character.isWhitespace(text.charAt(i)))
					i++;
				String key = text.substring(start, i);
				if (i >= n || text.charAt(i) != '=') {
					if (key.length() > 0)
						attributes.put(key, "");
					continue;
				}
				i++;
				String val;
				if (i < n && text.charAt(i) == '"') {
					int end = text.indexOf('"', i + 1);
					if (end < 0)
						end = n;
					val = text.substring(i + 1, end);
					i = end + 1;
				} else {
					start = i;
					while (i < n && !Character.isWhitespace(text.charAt(i)))
						i++;
					val = text.substring(start, i);
				}
				attributes.put(key, val);
			}
		}

		private String printAttributes() {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : attributes.entrySet()) {
				if (sb.length() > 0)
					sb.append(' ');
				sb.append(e.getKey()).append("=\"").append(e.getValue()).append('"');
			}
			return sb.toString();
		}

		@Override
		public String toString() {
			return value.length() == 0 ? "@" + name : "@" + name + " " + value;
		}
	}

	public void setContent(String content) {
		description = "";
		tags = new ArrayList<Tag>();
		parsingError = false;
		if (content == null)
			return;
		String text = content.trim();
		comment = text.startsWith("/**");
		if (comment) {
			if (!text.endsWith("*/")) {
				parsingError = true;
				return;
			}
			text = text.substring(3, text.length() - 2);
		}
		StringBuilder desc = new StringBuilder();
		Tag current = null;
		StringBuilder tagText = null;
		for (String line : text.split("\\r\\n|\\r|\\n", -1)) {
			String l = line.trim();
			if (l.startsWith("*"))
				l = l.substring(1).trim();
			if (l.startsWith("@") && l.length() > 1) {
				if (current != null)
					current.setValue(tagText.toString());
				int sp = 1;
				while (sp < l.length() && !Character.isWhitespace(l.charAt(sp)))
					sp++;
				current = new Tag(l.substring(1, sp));
				tags.add(current);
				tagText = new StringBuilder(l.substring(sp).trim());
			} else if (current != null) {
				if (l.length() > 0)
					tagText.append(' ').append(l);
			} else {
				if (desc.length() > 0 || l.length() > 0)
					desc.append(l).append('\n');
			}
		}
		if (current != null)
			current.setValue(tagText.toString());
		description = desc.toString().trim();
	}

	/** Prints the comment back in the form it was read: a comment, or bare lines of text. */
	public String getContent() {
		String prefix = comment ? " * " : "";
		StringBuilder sb = new StringBuilder(comment ? "/**\n" : "");
		if (description.length() > 0) {
			for (String line : description.split("\\n"))
				sb.append(prefix).append(line).append('\n');
		}
		for (Tag tag : tags)
			sb.append(prefix).append(tag).append('\n');
		return comment ? sb.append(" */").toString() : sb.toString().trim();
	}

	public String getDescription() {
		return description;
	}

	public boolean isOnParsingError() {
		return parsingError;
	}

	public List<Tag> getTags() {
		return tags;
	}

	public Tag createTag(String name) {
		Tag tag = new Tag(name);
		tags.add(tag);
		return tag;
	}

	public void retainAll(List kept) {
		tags.retainAll(kept);
	}
}
