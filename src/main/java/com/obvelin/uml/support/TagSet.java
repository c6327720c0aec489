package com.obvelin.uml.support;

import java.util.ArrayList;
import java.util.List;

/**
 * The XDoclet tags of a tag-set file: one {@link NamedNodeTree} per namespace.
 */
public class TagSet {

	private List namespaces = new ArrayList();

	public void setNamespaces(List namespaces) {
		this.namespaces = namespaces;
	}

	public NamedNodeTree[] getNamespaces() {
		return (NamedNodeTree[]) namespaces.toArray(new NamedNodeTree[namespaces.size()]);
	}
}
