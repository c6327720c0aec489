// Stand-in for the core modelling program (not rebuilt): a lifeline: a named instance with its activations.
package com.obvelin.uml.ui.editors.editmodel;

import java.util.Iterator;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.uml2.uml.Element;

public class InstanceEditModel extends GraphicalEditModel {

	private String name;

	private Element modelElement;

	public InstanceEditModel() {
		size.setSize(new Dimension(SequenceItemSizeHelper.INSTANCE_WIDTH, SequenceItemSizeHelper.HEADER_HEIGHT));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Element getModelElement() {
		return modelElement;
	}

	public void setModelElement(Element element) {
		this.modelElement = element;
	}

	public AbstractActivationEditModel getActivation() {
		for (Iterator it = getChildren().iterator(); it.hasNext();) {
			Object child = it.next();
			if (child instanceof AbstractActivationEditModel) {
				return (AbstractActivationEditModel) child;
			}
		}
		return null;
	}

	/** The lifeline reaches below its lowest activation. */
	@Override
	public void refresh() {
		int bottom = SequenceItemSizeHelper.HEADER_HEIGHT;
		for (Iterator it = getChildren().iterator(); it.hasNext();) {
			GraphicalEditModel child = (GraphicalEditModel) it.next();
			child.refresh();
			bottom = Math.max(bottom, child.getBounds().bottom() + SequenceItemSizeHelper.MESSAGE_SPACING);
		}
		size.height = bottom;
	}
}
