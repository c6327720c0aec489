/*
 * Checks that the bundle is this plug-in and has at least resolved, and that the preference
 * defaults are in place without the test starting the bundle.
 */
package com.obvelin.uml.std;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.UMLPreferences;

import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

class PluginStartTest {

	@Test
	void bundleResolvesAndItsPreferencesAreInitialized() {
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		assertEquals("com.obvelin.uml.std", bundle.getSymbolicName());
		// The state is a bit value; any of resolved, starting or active passes.
		assertTrue((bundle.getState() & (Bundle.RESOLVED | Bundle.STARTING | Bundle.ACTIVE)) != 0);
		// the defaults come from the initializer registered in plugin.xml
		assertTrue(UMLPreferences.isClassicNotation());
	}
}
