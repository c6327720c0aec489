package com.obvelin.uml.support;

import org.eclipse.gef.Tool;
import org.eclipse.swt.widgets.ToolItem;

/**
 * A toolbar button and the editor tool it turns on.
 */
public class ToolItemBinding {
	public final ToolItem item;
	public final Tool tool;

	public ToolItemBinding(ToolItem item, Tool tool) {
		this.item = item;
		this.tool = tool;
	}
}
