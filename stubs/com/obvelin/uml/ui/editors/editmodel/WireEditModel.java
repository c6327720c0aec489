// Stand-in for the core modelling program (not rebuilt): the edit model of a diagram wire between two edit models.
package com.obvelin.uml.ui.editors.editmodel;

import com.obvelin.uml.common.diagrams.RouterType;

public class WireEditModel extends SchemaEditModel {

	private SchemaEditModel source;

	private SchemaEditModel target;

	private SchemaEditModel sourceEnd = new SchemaEditModel();

	private SchemaEditModel targetEnd = new SchemaEditModel();

	private RouterType routerType = RouterType.get(RouterType.MANUAL);

	private boolean autoAnchor;

	private boolean routerEditable = true;

	public void connect(SchemaEditModel source, SchemaEditModel target) {
		this.source = source;
		this.target = target;
	}

	public SchemaEditModel getSource() {
		return source;
	}

	public SchemaEditModel getTarget() {
		return target;
	}

	public GraphicalEditModel getSourceModel() {
		return source;
	}

	public SchemaEditModel getSourceEnd() {
		return sourceEnd;
	}

	public SchemaEditModel getTargetEnd() {
		return targetEnd;
	}

	public void setEnds(SchemaEditModel sourceEnd, SchemaEditModel targetEnd) {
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

	public void refresh() {
	}
}
