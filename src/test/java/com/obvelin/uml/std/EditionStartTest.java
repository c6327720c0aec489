/*
 * Checks that starting this bundle brings up the plug-in and registers the standard edition with
 * the core loader, even though the licence check for the standard feature refuses.
 */
package com.obvelin.uml.std;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.EditionLoader;
import com.obvelin.uml.common.license.LicenseManager;
import com.obvelin.uml.support.LicenseFeatures;

import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

class EditionStartTest {

	@Test
	void activatorRunsAndTheCoreFindsTheEdition() throws Exception {
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		// Starting the bundle runs its activator, which sets the default instance checked next.
		bundle.start();
		assertNotNull(UMLStandardPlugin.getDefault());
		// the start went on past the licence check, which refuses
		assertFalse(LicenseManager.canStartPlugin(LicenseFeatures.STANDARD, 3));
		assertTrue(EditionLoader.getEdition() instanceof EUML2StdEdition);
		// The edition must also supply the Java resource change listener.
		assertTrue(EditionLoader.getEdition().getResourceChangeListener() instanceof JavaResourceChangeListener);
	}
}
