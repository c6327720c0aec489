package com.obvelin.uml.support;

/**
 * Selects the elements inside a dragged rectangle.
 */
public class MarqueeSelectionTool extends org.eclipse.gef.tools.MarqueeSelectionTool {
	public final ToolbarHost host;

	public MarqueeSelectionTool(ToolbarHost host) {
		this.host = host;
	}
}
