/*
 * Callbacks an editor uses to report OK, error or warning status.
 */
package com.obvelin.uml.support;

public interface EditStatusListener {

	void onOK();

	void onError(String description);

	void onWarning();
}
