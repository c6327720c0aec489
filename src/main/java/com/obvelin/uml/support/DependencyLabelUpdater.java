/*
 * Runnable that rewrites a dependency view's status label from its listener's filtered and
 * unfiltered counts. It appends a second message while computing is set, and it reads the
 * listener's fields when run, so the label shows their values at that moment.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.DependencyView;

public final class DependencyLabelUpdater implements Runnable {
	public final DependencyView.StatusListener owner;

	public DependencyLabelUpdater(DependencyView.StatusListener listener) {
		owner = listener;
	}

	public void run() {
		String _labelText = Messages.format(1636, new StringBuilder()
				.append(owner.filtered).toString(), new StringBuilder().append(
				owner.unfiltered).toString());
		if (owner.computing) {
			_labelText = new StringBuilder(String.valueOf(_labelText)).append(
					" ").append(Messages.getString(1637)).toString();
		}
		// Skips the update if the label widget was disposed before this ran.
		if (!owner.label.isDisposed()) {
			owner.label.setText(_labelText);
		}
	}
}
