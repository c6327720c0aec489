/*
 * Reads the plug-in's J2EE server catalogue through J2eeLaunchConfigs and checks the Tomcat entry:
 * its id, web module folders and start and stop settings, with an unknown name giving null. It
 * then checks the launch configuration made for Tomcat: attributes copied from the catalogue, a
 * single configuration after another sync, and lookup from a component whose parent node names
 * Tomcat as its server type.
 */
package com.obvelin.uml.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.common.utils.Properties;
import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;
import com.obvelin.uml.ui.editors.editmodel.NodeEditModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.junit.jupiter.api.Test;

/** The J2EE server catalogue of the plug-in and the launch configurations made from it. */
public class J2eeServersTest {

	@Test
	public void serversOfTheCatalogueAreFoundByName() {
		// Servers are looked up by display name, which differs from the id "tomcat".
		Server tomcat = J2eeLaunchConfigs.findServer("Apache Tomcat");
		assertEquals("tomcat", tomcat.getId());
		assertEquals(Arrays.asList("webapps"), tomcat.getWebModules());
		assertEquals("org.apache.catalina.startup.Bootstrap", tomcat.getStart().getName());
		assertEquals("stop", tomcat.getStop().getLocation());
		assertEquals(Arrays.asList("${catalina.home}/bin/bootstrap.jar"), tomcat.getStart().getChildren());
		assertNull(J2eeLaunchConfigs.findServer("No such server"));
	}

	@Test
	public void eachServerGetsALaunchConfigurationFoundForItsDeploymentNode() throws Exception {
		assertTrue(Arrays.asList(J2eeLaunchConfigs.getLaunchConfigurationNames()).contains("Apache Tomcat"));
		ILaunchConfiguration config = J2eeLaunchConfigs.findLaunchConfiguration("Apache Tomcat");
		// Each attribute is read with an empty default, so a missing attribute yields "" or an
		// empty collection and fails the comparison.
		assertEquals("Apache Tomcat", config.getAttribute("server.type", ""));
		assertEquals("org.apache.catalina.startup.Bootstrap", config.getAttribute("START_MAIN_TYPE", ""));
		assertEquals("${catalina.home}/bin", config.getAttribute("START_WORKING_DIRECTORY", ""));
		assertEquals("stop", config.getAttribute("STOP_ARGUMENTS", ""));
		assertEquals(Arrays.asList("webapps"), config.getAttribute("war.deployment.directories", Collections.emptyList()));
		Map<String, String> values = config.getAttribute("properties", Collections.emptyMap());
		assertEquals("8080", values.get("http.port"));
		// "properties.types" maps a property name to its kind, here catalina.home to DIRECTORY.
		assertEquals("DIRECTORY", config.getAttribute("properties.types", Collections.emptyMap()).get("catalina.home"));

		// a second sync makes no second configuration
		J2eeLaunchConfigs.syncLaunchConfigurations();
		List<String> names = Arrays.asList(J2eeLaunchConfigs.getLaunchConfigurationNames());
		assertEquals(1, Collections.frequency(names, "Apache Tomcat"));

		NodeEditModel node = new NodeEditModel();
		Properties properties = new Properties();
		properties.put("j2ee.server.type", "Apache Tomcat");
		node.setProperties(properties);
		// The component holds no server type; only its parent node has the "j2ee.server.type"
		// property, and the lookup is expected to reach it through the parent.
		GraphicalEditModel component = new GraphicalEditModel();
		component.setParent(node);
		assertEquals(config, J2eeLaunchConfigs.findConfigurationForModel(component));
	}
}
