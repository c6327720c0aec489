/*
 * Tests the XDoclet profile of DefaultProfileImpl on fresh workspace projects. The profile offers
 * doclet templates through its configuration context. The templates chosen with setClassifiers are
 * stored for the project and come back as entries when a new instance is initialised on the same
 * project. The build file writer turns chosen doclets into build/xdoclet.xml, and the first class
 * diagram action writes that file and launches it as an Ant run.
 */
package com.obvelin.uml.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.TestProjects;
import com.obvelin.uml.TestWorkbench;
import com.obvelin.uml.std.external.profile.Types;

import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The XDoclet profile: the project's doclet configuration and the Ant build file written from it. */
public class XDocletGenerationTest {

	@Test
	public void docletsChosenForTheProjectAreKeptAndWrittenToTheBuildFile() throws Exception {
		IProject project = TestProjects.create("xdoclet").getProject();
		DefaultProfileImpl xdoclet = new DefaultProfileImpl();
		xdoclet.init(project);
		IContributionItem[] actions = xdoclet.getActions(Types.CLASS_DIAGRAM);
		GenerateCodeAction generate = (GenerateCodeAction) ((ActionContributionItem) actions[0]).getAction();
		// With no doclet chosen yet, the generate action starts disabled.
		assertFalse(generate.isEnabled());

		TypedNamedItem[] templates = xdoclet.getConfiguration().getContext();
		assertEquals(Arrays.asList("ejbdoclet", "webdoclet"),
				Arrays.asList(templates[0].getName(), templates[1].getName()));
		// Chooses only the first template, ejbdoclet, and the choice is saved with the project.
		xdoclet.getConfiguration().setClassifiers(Arrays.asList(templates[0]));

		// A second instance on the same project must read the saved choice back, with no state
		// shared with the first instance.
		DefaultProfileImpl reopened = new DefaultProfileImpl();
		reopened.init(project);
		TypedNamedItem[] doclets = reopened.getConfiguration().getEntries();
		assertEquals(1, doclets.length);
		assertEquals(templates[0], doclets[0]);
		assertEquals(4, doclets[0].getChildren().size());

		// With a doclet now configured, the generate action of the reopened profile is enabled.
		assertTrue(((ActionContributionItem) reopened.getActions(Types.CLASS_DIAGRAM)[0]).getAction().isEnabled());
		XDocletBuildFileWriter writer = reopened.getBuildFileWriter();
		// Nothing has been written yet, so there is no build file before writeBuildFile runs.
		assertFalse(writer.hasBuildFile(project));
		writer.writeBuildFile(project, doclets);

		IFile file = project.getFile("build/xdoclet.xml");
		assertTrue(file.exists());
		// The written file is parsed as XML, so the assertions check its structure rather than its
		// text layout.
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.getContents())
				.getDocumentElement();
		// The Ant project's default target must be generate; the launch test below looks for
		// generate: in the Ant output.
		assertEquals("generate", root.getAttribute("default"));
		Element taskdef = (Element) root.getElementsByTagName("taskdef").item(0);
		assertEquals("ejbdoclet", taskdef.getAttribute("name"));
		assertEquals("xdoclet.modules.ejb.EjbDocletTask", taskdef.getAttribute("classname"));
		Element doclet = (Element) root.getElementsByTagName("ejbdoclet").item(0);
		assertEquals("gen-src", doclet.getAttribute("destDir"));
		assertFalse(doclet.hasAttribute("ejbSpec")); // not used
		Element fileset = (Element) doclet.getElementsByTagName("fileset").item(0);
		// The ejbdoclet task scans only sources whose names end in Bean.java.
		assertEquals("**/*Bean.java", fileset.getAttribute("includes"));
		NodeList remote = doclet.getElementsByTagName("remoteinterface");
		assertEquals(1, remote.getLength());
	}

	@Test
	public void aDocletValueWithXmlCharactersIsKeptForTheProject() throws Exception {
		IProject project = TestProjects.create("xdocletEscaped").getProject();
		DefaultProfileImpl xdoclet = new DefaultProfileImpl();
		xdoclet.init(project);
		TypedNamedItem template = xdoclet.getConfiguration().getContext()[0];
		((AttributeDefinition) template.getAttributes().get(0)).setValue("R&D/gen-src");
		// The value holds an ampersand, which must survive saving the project's configuration and
		// reading it back.
		xdoclet.getConfiguration().setClassifiers(Arrays.asList(template));

		DefaultProfileImpl reopened = new DefaultProfileImpl();
		reopened.init(project);
		TypedNamedItem[] doclets = reopened.getConfiguration().getEntries();
		assertEquals(1, doclets.length);
		assertEquals("R&D/gen-src", ((AttributeDefinition) doclets[0].getAttributes().get(0)).getValue());
	}

	@Test
	public void aValueWithAnAmpersandIsReadBackFromTheBuildFile() throws Exception {
		IProject project = TestProjects.create("xdocletAmpersand").getProject();
		DefaultProfileImpl xdoclet = new DefaultProfileImpl();
		xdoclet.init(project);
		TypedNamedItem doclet = xdoclet.getConfiguration().getContext()[0];
		// Sets only the destDir attribute, found by its id, so the test does not depend on where
		// it sits in the attribute list.
		for (Object each : doclet.getAttributes())
			if ("destDir".equals(((AttributeDefinition) each).getId()))
				((AttributeDefinition) each).setValue("R&D/gen-src");
		xdoclet.getBuildFileWriter().writeBuildFile(project, new TypedNamedItem[] { doclet });

		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(project.getFile("build/xdoclet.xml").getContents()).getDocumentElement();
		// A DOM parser unescapes attribute values, so getting R&D/gen-src back means the writer
		// escaped the ampersand into valid XML.
		assertEquals("R&D/gen-src", ((Element) root.getElementsByTagName("ejbdoclet").item(0)).getAttribute("destDir"));
	}

	@Test
	public void generateWritesTheBuildFileAndRunsItsAntTarget() throws Exception {
		IProject project = TestProjects.create("xdocletGenerate").getProject();
		project.getFolder("lib").create(true, true, null); // the doclet classpath's fileset
		DefaultProfileImpl xdoclet = new DefaultProfileImpl();
		xdoclet.init(project);
		xdoclet.getConfiguration().setClassifiers(Arrays.asList(xdoclet.getConfiguration().getContext()[0]));
		GenerateCodeAction generate = (GenerateCodeAction) ((ActionContributionItem) xdoclet
				.getActions(Types.CLASS_DIAGRAM)[0]).getAction();
		// The action runs on the UI thread, where it may open dialogs.
		TestWorkbench.ui(() -> {
			// a failure shows an error dialog: close it, so that the test fails instead of waiting
			Display display = Display.getCurrent();
			Runnable closeDialogs = () -> Arrays.stream(display.getShells()).filter(s -> s.getData() instanceof Dialog)
					.forEach(Shell::close);
			// If a dialog is still open after 30 seconds it is closed, so generate.run returns
			// instead of blocking the test.
			display.timerExec(30_000, closeDialogs);
			generate.run();
			// A negative delay cancels the pending close once the action has returned.
			display.timerExec(-1, closeDialogs);
		});

		assertTrue(project.getFile("build/xdoclet.xml").exists());
		// The launch is found by its configuration name, which is the build file's name;
		// orElseThrow fails the test if there is no such launch.
		ILaunch launch = Arrays.stream(DebugPlugin.getDefault().getLaunchManager().getLaunches())
				.filter(l -> l.getLaunchConfiguration().getName().equals("xdoclet.xml")).findFirst().orElseThrow();
		// the Ant run's output goes to its console (the plug-in does not import org.eclipse.ui.console)
		Object console = null;
		// Polls every 100 ms, at most 300 times (30 s), until getConsole returns a console for the
		// launch's first process.
		for (int i = 0; i < 300 && console == null; i++, Thread.sleep(100)) // the console comes after the launch
			console = DebugUITools.class.getMethod("getConsole", IProcess.class).invoke(null, launch.getProcesses()[0]);
		Object document = console.getClass().getMethod("getDocument").invoke(console);
		String output = "";
		// Reads the console text on the UI thread every 100 ms, for at most 60 s, until the launch
		// has ended and Ant has printed its Total time line.
		for (int i = 0; i < 600 && !(launch.isTerminated() && output.contains("Total time")); i++) {
			Thread.sleep(100);
			output = TestWorkbench.ui(() -> (String) document.getClass().getMethod("get").invoke(document));
		}
		assertTrue(launch.isTerminated());
		// the target ran up to its taskdef: XDoclet's tasks are not on the classpath here
		assertTrue(output.contains("generate:") && output.contains("xdoclet.modules.ejb.EjbDocletTask"), output);
	}
}
