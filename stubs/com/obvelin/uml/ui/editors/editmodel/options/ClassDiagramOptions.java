// Stand-in for the core modelling program (not rebuilt): the settings of a class diagram to open; it also holds the dependency kinds a cycle analysis follows.
package com.obvelin.uml.ui.editors.editmodel.options;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.EObjectImpl;

import com.obvelin.uml.ui.editors.editmodel.ShowScope;

public class ClassDiagramOptions extends EObjectImpl {

	private final Map<String, Boolean> options = new HashMap<String, Boolean>();
	private int depth;
	private boolean showAttributes = true;
	private boolean showOperations = true;
	private int layoutStyle;
	private int routerStyle;
	private boolean autoLayout;
	private String creator;
	private DiagramSaveOption saveOption;
	private ShowScope showScope;
	private EList sourceElements = new BasicEList();
	private EList targetElements = new BasicEList();

	public void setOption(String name, boolean value) {
		options.put(name, Boolean.valueOf(value));
	}

	public boolean getOption(String name) {
		return Boolean.TRUE.equals(options.get(name));
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public void hideAttributes() {
		showAttributes = false;
	}

	public void hideOperations() {
		showOperations = false;
	}

	public void setLayoutStyle(int layoutStyle) {
		this.layoutStyle = layoutStyle;
	}

	public void setRouterStyle(int routerStyle) {
		this.routerStyle = routerStyle;
	}

	public void setAutoLayout(boolean autoLayout) {
		this.autoLayout = autoLayout;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setSaveOption(DiagramSaveOption saveOption) {
		this.saveOption = saveOption;
	}

	public void setShowScope(ShowScope showScope) {
		this.showScope = showScope;
	}

	public void setSourceElements(EList sourceElements) {
		this.sourceElements = sourceElements;
	}

	public void setTargetElements(EList targetElements) {
		this.targetElements = targetElements;
	}
}
