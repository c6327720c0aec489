package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.options.Group;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;

/**
 * A model element shown in the cycle explorer, with the cycle it was reached from. Two keys are equal when they
 * stand for the same element, so an element listed under several cycles is one node in reverse mode.
 */
public class ElementGroupKey {

	private final Element element;

	private final Group group;

	public ElementGroupKey(Element element, Group group) {
		this.element = element;
		this.group = group;
	}

	public Element getElement() {
		return element;
	}

	public Group getGroup() {
		return group;
	}

	public boolean isClassifier() {
		return element instanceof Classifier;
	}

	@Override
	public int hashCode() {
		return element == null ? 0 : element.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ElementGroupKey))
			return false;
		Element other = ((ElementGroupKey) obj).element;
		return element == null ? other == null : element.equals(other);
	}
}
