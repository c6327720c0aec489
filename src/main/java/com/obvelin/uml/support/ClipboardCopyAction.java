package com.obvelin.uml.support;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Copies the text the subclass gives to the clipboard.
 */
public abstract class ClipboardCopyAction extends Action {

	private final Object actionContext;

	/** @param actionContext the control the action works for (its display owns the clipboard) */
	public ClipboardCopyAction(Object actionContext) {
		this.actionContext = actionContext;
	}

	public abstract String getCopyText();

	@Override
	public void run() {
		String text = getCopyText();
		if (text == null || text.length() == 0)
			return;
		Display display = actionContext instanceof Control ? ((Control) actionContext).getDisplay() : Display.getDefault();
		Clipboard clipboard = new Clipboard(display);
		try {
			clipboard.setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
		} finally {
			clipboard.dispose();
		}
	}
}
