// Stand-in for the core modelling program (not rebuilt): the edit model of a diagram wire between two edit models.
package com.obvelin.uml.ui.editors.editmodel;

import com.obvelin.uml.common.diagrams.RouterType;

public class WireEditModel extends SchemaEditModel {

	protected GraphicalEditModel source;

	protected GraphicalEditModel target;

	private GraphicalEditModel sourceEnd;

	private GraphicalEditModel targetEnd;

	private RouterType routerType = RouterType.get(RouterType.MANUAL);

	private boolean autoAnchor;

	private boolean routerEditable = true;

	public void connect(GraphicalEditModel source, GraphicalEditModel target) {
		this.source = source;
		this.target = target;
	}

	public GraphicalEditModel getSource() {
		return source;
	}

	public GraphicalEditModel getTarget() {
		return target;
	}

	public GraphicalEditModel getSourceModel() {
		return source;
	}

	public GraphicalEditModel getSourceEnd() {
		return sourceEnd;
	}

	public GraphicalEditModel getTargetEnd() {
		return targetEnd;
	}

	public void setEnds(GraphicalEditModel sourceEnd, GraphicalEditModel targetEnd) {
		this.sourceEnd = sourceEnd;
		this.targetEnd = targetEnd;
	}

	public RouterType getRouterType() {
		return routerType;
	}

	public void setRouterType(RouterType routerType) {
		this.routerType = routerType;
	}

	public boolean isAutoAnchor() {
		return autoAnchor;
	}

	public void setAutoAnchor(boolean autoAnchor) {
		this.autoAnchor = autoAnchor;
	}

	public boolean isRouterEditable() {
		return routerEditable;
	}

	public void resetAnchors() {
	}
}
