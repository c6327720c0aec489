package com.obvelin.uml.support;

import org.eclipse.gef.tools.SelectionTool;

/**
 * Selects and drags the elements of a sequence diagram.
 */
public class DragSelectionTool extends SelectionTool {
}
