package com.obvelin.uml.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.TestProjects;
import com.obvelin.uml.std.external.profile.Types;

import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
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
		assertFalse(generate.isEnabled());

		TypedNamedItem[] templates = xdoclet.getConfiguration().getContext();
		assertEquals(Arrays.asList("ejbdoclet", "webdoclet"),
				Arrays.asList(templates[0].getName(), templates[1].getName()));
		xdoclet.getConfiguration().setClassifiers(Arrays.asList(templates[0]));

		DefaultProfileImpl reopened = new DefaultProfileImpl();
		reopened.init(project);
		TypedNamedItem[] doclets = reopened.getConfiguration().getEntries();
		assertEquals(1, doclets.length);
		assertEquals(templates[0], doclets[0]);
		assertEquals(4, doclets[0].getChildren().size());

		assertTrue(((ActionContributionItem) reopened.getActions(Types.CLASS_DIAGRAM)[0]).getAction().isEnabled());
		XDocletBuildFileWriter writer = reopened.getBuildFileWriter();
		assertFalse(writer.hasBuildFile(project));
		writer.writeBuildFile(project, doclets);

		IFile file = project.getFile("build/xdoclet.xml");
		assertTrue(file.exists());
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.getContents())
				.getDocumentElement();
		assertEquals("generate", root.getAttribute("default"));
		Element taskdef = (Element) root.getElementsByTagName("taskdef").item(0);
		assertEquals("ejbdoclet", taskdef.getAttribute("name"));
		assertEquals("xdoclet.modules.ejb.EjbDocletTask", taskdef.getAttribute("classname"));
		Element doclet = (Element) root.getElementsByTagName("ejbdoclet").item(0);
		assertEquals("gen-src", doclet.getAttribute("destDir"));
		assertFalse(doclet.hasAttribute("ejbSpec")); // not used
		Element fileset = (Element) doclet.getElementsByTagName("fileset").item(0);
		assertEquals("**/*Bean.java", fileset.getAttribute("includes"));
		NodeList remote = doclet.getElementsByTagName("remoteinterface");
		assertEquals(1, remote.getLength());
	}
}
