// Stand-in for the core modelling program (not rebuilt): a diagram element's edit model holding its tagged values.
package com.obvelin.uml.ui.editors.editmodel;

import com.obvelin.uml.common.utils.Properties;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.util.EList;

public class GraphicalEditModel extends org.eclipse.emf.ecore.impl.EObjectImpl {

	private GraphicalEditModel parent;

	private Properties properties = new Properties();

	private Properties profileProperties = new Properties();

	public GraphicalEditModel getParent() {
		return parent;
	}

	public void setParent(GraphicalEditModel parent) {
		this.parent = parent;
	}

	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	public Properties getProfileProperties() {
		return profileProperties;
	}

	public void setProfileProperties(Properties profileProperties) {
		this.profileProperties = profileProperties;
	}

	private final EList children = new org.eclipse.emf.ecore.util.BasicInternalEList(Object.class) {
		private static final long serialVersionUID = 1L;

		@Override
		protected void didAdd(int index, Object child) {
			((GraphicalEditModel) child).setParent(GraphicalEditModel.this);
		}

		@Override
		protected void didRemove(int index, Object child) {
			((GraphicalEditModel) child).setParent(null);
		}
	};

	private final Point location = new Point(0, 0);

	protected final Dimension size = new Dimension(0, 0);

	private GraphicalEditModel container;

	private Object helper;

	protected final List connections = new ArrayList();

	public EList getChildren() {
		return children;
	}

	/** A diagram file's loader reaches the children through the feature of that name. */
	@Override
	public Object eGet(org.eclipse.emf.ecore.EStructuralFeature feature, boolean resolve, boolean coreType) {
		return "children".equals(feature.getName()) ? children : super.eGet(feature, resolve, coreType);
	}

	public void addChild(GraphicalEditModel child) {
		children.add(child);
	}

	/** Takes back a child held anywhere below this model, or a wire sent from it: the undo of a creation recorded with this model as owner. */
	public void attach(GraphicalEditModel child) {
		if (connections.remove(child)) {
			return;
		}
		GraphicalEditModel holder = child.getParent();
		if (holder != null && (holder == this || holder.findAncestor(getClass()) == this)) {
			holder.getChildren().remove(child);
		}
	}

	public GraphicalEditModel findAncestor(Class type) {
		for (GraphicalEditModel m = getParent(); m != null; m = m.getParent()) {
			if (type.isInstance(m)) {
				return m;
			}
		}
		return null;
	}

	public Point getLocation() {
		return location.getCopy();
	}

	public void setLocation(int x, int y) {
		location.setLocation(x, y);
	}

	public void setLocation(Point p) {
		location.setLocation(p);
	}

	public Point getAbsoluteLocation() {
		Point p = getLocation();
		for (GraphicalEditModel m = getParent(); m != null; m = m.getParent()) {
			p.translate(m.location);
		}
		return p;
	}

	public Dimension getSize() {
		return size.getCopy();
	}

	public void setSize(Dimension d) {
		size.setSize(d);
	}

	public Rectangle getBounds() {
		return new Rectangle(location, size);
	}

	public GraphicalEditModel getContainer() {
		return container;
	}

	public void setContainer(GraphicalEditModel container) {
		this.container = container;
	}

	public void setHelper(Object helper) {
		this.helper = helper;
	}

	public void setModelHelper(Object helper) {
		this.helper = helper;
	}

	/** The wires that start at this model. */
	public List getConnections() {
		return connections;
	}

	public void refresh() {
	}
}
