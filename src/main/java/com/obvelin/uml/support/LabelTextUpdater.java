/*
 * Runnable that writes a fixed text into the owner's message label, and does nothing once the
 * label widget has been disposed.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.CycleExplorerView;

/**
 * Updater of the viewer's label text
 */
public final class LabelTextUpdater implements Runnable {
	public final CycleExplorerView.MessageLabel owner;
	private final String labelText;

	public LabelTextUpdater(CycleExplorerView.MessageLabel owner, String string) {
		this.owner = owner;
		this.labelText = string;
	}

	public void run() {
		if (!owner.label.isDisposed())
			owner.label.setText(labelText);
	}
}
