/*
 * Turns a tag-set XML document into a list of NamedNodeTree namespaces: a "namespace" element
 * becomes a NamedNodeTree, a "tag" becomes an ExtensionParameter and a "parameter" becomes an
 * AttributeDefinition. Because "name" and "usage-description" look the same at every level,
 * boolean flags decide which open object an end element fills. A finished tag is filed by its
 * "level" text: class goes to getNamespaces(), method to getClasses() and field to getMembers().
 * Warnings, errors and fatal errors are all rethrown, so any of them stops the parse.
 */
package com.obvelin.uml.support;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class TagSetXmlHandler extends DefaultHandler {

	/**
	 * all namespaces
	 */
	public ArrayList namespaces = new ArrayList();
	private String text;
	private StringBuffer description;
	private boolean inNamespace;
	private boolean inTagName;
	private boolean inTagDescription;
	private boolean inParameterName;
	private boolean inParameterDescription;
	private boolean inClassLevel;
	private boolean inMethodLevel;
	private boolean inFieldLevel;
	private boolean inUsageDescription;
	/**
	 * One current object per level is enough because namespaces, tags and parameters are handled
	 * one at a time; each start element replaces the previous one.
	 */
	private NamedNodeTree currentNamespace;
	private ExtensionParameter currentTag;
	private AttributeDefinition currentParameter;

	/**
	 * A warning is rethrown as a SAXException too, so it ends parsing just like an error.
	 */
	public void warning(SAXParseException exception) throws SAXException {
		throw new SAXException("[Warning]", exception);
	}

	public void error(SAXParseException exception) throws SAXException {
		throw new SAXException("[Error]", exception);
	}

	public void fatalError(SAXParseException exception) throws SAXException {
		throw new SAXException("[Fatal Error]", exception);
	}

	/**
	 * Keeps only the part after the last '/' of the system ID. For example, an error at row 3,
	 * column 7 of ".../tags.xml" gives "[Error] tags.xml:3:7: " followed by the message.
	 */
	public String formatParseError(String errorType, SAXParseException e) {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		sb.append(errorType);
		sb.append("] ");
		String systemId = e.getSystemId();
		if (systemId != null) {
			// if a URL, only show the last part
			int index = systemId.lastIndexOf('/');
			if (index != -1) {
				systemId = systemId.substring(index + 1);
			}
			sb.append(systemId);
		}
		// :line:column
		sb.append(':');
		sb.append(e.getLineNumber());
		sb.append(':');
		sb.append(e.getColumnNumber());
		sb.append(": ");
		sb.append(e.getMessage());
		return sb.toString();
	}
	
	public ArrayList getNamespaces() {
		return namespaces;
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Resetting on every start tag means the text holds only the characters read since the
		// most recent element opened.
		text = "";
		if (qName.compareTo("namespace") == 0) {
			currentNamespace = new NamedNodeTree();
			inNamespace = true;
		} else if (qName.compareTo("tag") == 0) {
			currentTag = new ExtensionParameter();
			inTagDescription = true;
			inTagName = true;
		} else if (qName.compareTo("parameter") == 0) {
			currentParameter = new AttributeDefinition();
			inParameterDescription = true;
			inParameterName = true;
			// The type attribute is matched by qualified name; when it is absent, the type is set
			// to null.
			currentParameter.setType(getAttributeValue(attributes, "type"));
		} else if (qName.compareTo("usage-description") == 0) {
			inUsageDescription = true;
			description = new StringBuffer();
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.compareTo("name") == 0) {
			// The flags are checked in order namespace, tag, parameter. So the namespace name must
			// appear before any tag's name, or the tag's name would be given to the namespace.
			if (inNamespace) {
				currentNamespace.setName(text);
				inNamespace = false;
			} else if (inTagName) {
				currentTag.setName(text);
				inTagName = false;
			} else if (inParameterName) {
				currentParameter.setId(text);
				inParameterName = false;
			}
		} else if (qName.compareTo("usage-description") == 0) {
			inUsageDescription = false;
			// The tag's flag is tested first, so a tag's usage-description must come before its
			// parameters' descriptions; otherwise the first parameter's description is stored on
			// the tag.
			if (inTagDescription) {
				inTagDescription = false;
				currentTag.setDescription(description.toString());
			} else if (inParameterDescription) {
				inParameterDescription = false;
				currentParameter.setDescription(description.toString());
			}
		} else if (qName.compareTo("unique") == 0) {
			// Only the exact text "true" sets the flag; any other value leaves the default.
			if ("true".equals(text)) {
				currentTag.setUnique(true);
			}
		} else if (qName.compareTo("mandatory") == 0) {
			if ("true".equals(text)) {
				currentParameter.setMandatory(true);
			}
		} else if (qName.compareTo("namespace") == 0) {
			namespaces.add(currentNamespace);
		} else if (qName.compareTo("level") == 0) {
			if ("class".equals(text)) {
				inClassLevel = true;
			} else if ("method".equals(text)) {
				inMethodLevel = true;
			} else if ("field".equals(text)) {
				inFieldLevel = true;
			}
		} else if (qName.compareTo("tag") == 0) {
			if (inClassLevel) {
				currentNamespace.getNamespaces().add(currentTag);
				inClassLevel = false;
			} else if (inMethodLevel) {
				currentNamespace.getClasses().add(currentTag);
				inMethodLevel = false;
			} else if (inFieldLevel) {
				currentNamespace.getMembers().add(currentTag);
				inFieldLevel = false;
			}
		} else if (qName.compareTo("parameter") == 0) {
			try {
				currentTag.getAttributes().add(currentParameter);
			} catch (Exception e) {
				System.out.println(currentNamespace.getName()
						+ " "
						+ currentTag.getName()
						+ " "
						+ e);
			}
		}
	}

	private String getAttributeValue(Attributes attributes, String attrName) {
		if (attributes != null) {
			for (int i = 0, n = attributes.getLength(); i < n; i++) {
				String name = attributes.getQName(i);

				if (name.compareTo(attrName) == 0) {
					return attributes.getValue(i);
				}
			}
		}

		return null;
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (ch != null) {
			String s = new String(ch, start, length);
			// Outside a description, chunks are joined because SAX may split one text node across
			// several calls.
			if (!inUsageDescription) {
				text = (text == null) ? s : text + s;
				return;
			}
			// Inside a description, whitespace-only chunks are skipped. Each other chunk has line
			// breaks and tabs turned into spaces, is trimmed and is appended after a single space,
			// so "Sets\n the" becomes " Sets  the" and every description starts with a space.
			if (s.trim().equals("")) {
				return;
			}
			if (inUsageDescription) {
				s = s.replace('\n', ' ').replace('\t', ' ').replace('\r', ' ');
				description.append(" " + s.trim());
			} else {
				text = s;
			}
		}
	}
}
