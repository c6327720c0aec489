/*
 * Adds stereotypes and tagged values to workspace classes through the classifier properties
 * dialogs and checks where they end up: the UML class, the edit model's properties and the class's
 * Javadoc tags. auditProfile writes a profile and a small metamodel into the project and maps the
 * UML metamodel URI there, a global mapping that the AfterAll hook removes. attach registers the
 * profile on the project through its property page before any dialog is opened. The helpers drive
 * the SWT widgets directly, by their order in the dialog and by synthetic selection events.
 * onDialogOf handles the nested dialog that a button opens by polling for a new shell.
 */
package com.obvelin.uml.support;

import static com.obvelin.uml.support.DeploymentDialogsTest.all;
import static com.obvelin.uml.support.DeploymentDialogsTest.pressOk;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.TestProjects;
import com.obvelin.uml.TestWorkbench;
import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;
import com.obvelin.uml.project.properties.LibraryKind;
import com.obvelin.uml.std.EUML2StdEdition;
import com.obvelin.uml.std.external.AbstractProfileTab;
import com.obvelin.uml.std.external.UMLProfilePropertyPage;
import com.obvelin.uml.ui.editors.editmodel.ClassDiagramEditModel;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Extension;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Stereotypes and tagged values of a workspace class, edited in its properties dialog. */
class StereotypesDialogTest {
	/**
	 * The key placed into the global URIConverter.URI_MAP by auditProfile.
	 */
	static final URI METAMODELS = URI.createURI("pathmap://UML_METAMODELS/");

	@BeforeAll
	static void workbench() throws Exception {
		// Workbench setup is shared with DeploymentDialogsTest.
		DeploymentDialogsTest.workbench();
	}

	@AfterAll
	static void unmap() {
		// The mapping is global, so it is removed once the class is done, to keep other test
		// classes from resolving metamodel URIs into a test project.
		URIConverter.URI_MAP.remove(METAMODELS);
	}

	/**
	 * Saves Audit.profile.uml: the stereotype Audited, with the property owner, extends the metaclass
	 * Class of a small "UML" model kept at the UML metamodel's URI (mapped into the project), the only
	 * place where UML2 takes a class for a metaclass.
	 */
	static String auditProfile(IProject project) throws Exception {
		// From here on, URIs under the metamodel prefix resolve into the project's folder, so the
		// metamodel resource saved below is written as a file in the project.
		URIConverter.URI_MAP.put(METAMODELS, URI.createPlatformResourceURI(project.getName() + "/", true));
		ResourceSet set = new ResourceSetImpl();
		Resource metamodel = set.createResource(METAMODELS.appendSegment("UML.metamodel.uml"));
		Model uml = UMLFactory.eINSTANCE.createModel();
		uml.setName("UML");
		metamodel.getContents().add(uml);
		org.eclipse.uml2.uml.Class metaclass = uml.createOwnedClass("Class", false);
		// one id for every test's copy: the first copy loaded stays in the shared resource set
		((XMLResource) metamodel).setID(metaclass, "Class");
		URI uri = URI.createPlatformResourceURI(project.getName() + "/Audit.profile.uml", true);
		Resource resource = set.createResource(uri);
		Profile profile = UMLFactory.eINSTANCE.createProfile();
		profile.setName("Audit");
		resource.getContents().add(profile);
		profile.createMetaclassReference(metaclass);
		Stereotype audited = profile.createOwnedStereotype("Audited", false);
		// The owner property is typed by a String primitive type that the profile itself owns.
		audited.createOwnedAttribute("owner", profile.createOwnedPrimitiveType("String"));
		// The extension joins the stereotype to the metaclass: base_Class on the stereotype points
		// at the metaclass, and a composite end points at the stereotype.
		Extension extension = (Extension) profile.createPackagedElement("Audited_Class", UMLPackage.Literals.EXTENSION);
		audited.createOwnedAttribute("base_Class", metaclass).setAssociation(extension);
		extension.createOwnedEnd("extension_Audited", audited, UMLPackage.Literals.EXTENSION_END)
				.setAggregation(AggregationKind.COMPOSITE_LITERAL);
		// The profile must be defined before its stereotype can be applied.
		profile.define();
		metamodel.save(null);
		resource.save(null);
		// The refresh makes the files just written visible to the workspace before the property
		// page looks for the profile.
		project.refreshLocal(IProject.DEPTH_INFINITE, null);
		return uri.toString();
	}

	/** Attaches the profile model through the project's profile property page, as the Add button does past its licence check. */
	static void attach(IProject project, String uri) throws Exception {
		// The dialog is opened without blocking so that the test can reach into its page and press
		// OK itself.
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(shell, project,
				"com.obvelin.uml.std.profilePropertyPage", null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		Field tabs = UMLProfilePropertyPage.class.getDeclaredField("tabs");
		tabs.setAccessible(true);
		((AbstractProfileTab) ((Object[]) tabs.get(dialog.getSelectedPage()))[0]).addProfile(uri, LibraryKind.USER);
		press(dialog.getShell(), IDialogConstants.OK_ID);
	}

	static void press(Control parent, int id) {
		// JFace dialog buttons carry their id as Integer data, so the first button whose data
		// equals id is pressed; when none matches, nothing happens.
		for (Button b : all(parent, Button.class, new ArrayList<Button>()))
			if (Integer.valueOf(id).equals(b.getData())) {
				b.notifyListeners(SWT.Selection, new Event());
				return;
			}
	}

	/**
	 * Fires a table selection event for the given row. With SWT.CHECK as detail it mimics a click
	 * on the checkbox, but the item's checked state must still be set by the caller.
	 */
	static void select(Table table, int index, int detail) {
		Event event = new Event();
		event.item = table.getItem(index);
		event.detail = detail;
		table.notifyListeners(SWT.Selection, event);
	}

	/** Runs the step on the dialog the button opens, once it shows. */
	static void onDialogOf(Button button, Consumer<Shell> step) {
		Display display = button.getDisplay();
		// The shells open before the click are noted so that the dialog can be told apart as the
		// first shell not among them.
		List<Shell> before = Arrays.asList(display.getShells());
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells())
					if (!before.contains(shell)) {
						step.accept(shell);
						return;
					}
				// Polling continues every 100 ms until a new shell appears, and runs the step on
				// that shell only once.
				display.timerExec(100, this);
			}
		});
		// The click comes after the timer is set up, since a modal dialog opened by the click
		// blocks here until it closes.
		button.notifyListeners(SWT.Selection, new Event());
	}

	static AbstractStereotypeDialog open(ClassifierEditModel model) {
		// The classifier page is created with a null first argument and opened through
		// DeploymentDialogsTest.
		return DeploymentDialogsTest.open(new EUML2StdEdition().getLibraryService().createClassifierPage(null, model), model);
	}

	/** The Add button of the tagged values tab. */
	static Button addButton(AbstractStereotypeDialog dialog) {
		// The third table of the dialog is the tagged values table, and the first button beside it
		// is Add.
		Table taggedValues = all(dialog.getShell(), Table.class, new ArrayList<Table>()).get(2);
		return all(taggedValues.getParent(), Button.class, new ArrayList<Button>()).get(0);
	}

	@Test
	void aStereotypeWithItsValueAndATaggedValueReachTheUmlClassAndTheSource() throws Exception {
		IJavaProject jp = TestProjects.create("stereotypes");
		ClassifierEditModel model = MemberDialogsTest.classModel(jp, "Invoice");
		String uri = auditProfile(jp.getProject());
		TestWorkbench.ui(() -> {
			attach(jp.getProject(), uri);
			AbstractStereotypeDialog dialog = open(model);
			List<Table> tables = all(dialog.getShell(), Table.class, new ArrayList<Table>());
			// The first table lists stereotypes and the second the values of the selected
			// stereotype.
			Table stereotypes = tables.get(0), values = tables.get(1);
			assertEquals("Audited", stereotypes.getItem(0).getText());
			stereotypes.getItem(0).setChecked(true);
			// The CHECK event applies the stereotype; the NONE event then selects its row so that
			// the values table shows the owner property.
			select(stereotypes, 0, SWT.CHECK);
			select(stereotypes, 0, SWT.NONE);
			select(values, 0, SWT.NONE);
			// Selecting the value row brings up an editing Text inside the values table, which
			// receives the new value.
			all(values, Text.class, new ArrayList<Text>()).get(0).setText("sales");
			onDialogOf(addButton(dialog), shell -> {
				List<Text> texts = all(shell, Text.class, new ArrayList<Text>());
				// The Add dialog's first field is the tagged value's name and its second field is
				// the value.
				texts.get(0).setText("reviewed");
				texts.get(1).setText("2026");
				press(shell, IDialogConstants.OK_ID);
			});
			pressOk(dialog);
			assertEquals(Window.OK, dialog.getReturnCode());
		});
		Classifier invoice = (Classifier) model.getModelElement();
		// The stereotype value lands on the UML class under the qualified name Audit::Audited.
		assertEquals("sales", invoice.getValue(invoice.getAppliedStereotype("Audit::Audited"), "owner"));
		assertEquals("2026", model.getProperties().get("reviewed"));
		String source = ((IType) model.getJavaElement()).getCompilationUnit().getSource();
		// The stereotype and its owner value are written into the class source as a Javadoc tag.
		assertTrue(source.contains("@uml.stereotype uml_id=\"Audited\" owner=\"sales\""), source);
	}

	@Test
	void aStereotypeChosenInTheClassDetailDialogReachesTheUmlClass() throws Exception {
		IJavaProject jp = TestProjects.create("detailStereotype");
		ClassifierEditModel model = MemberDialogsTest.classModel(jp, "Receipt");
		String uri = auditProfile(jp.getProject());
		TestWorkbench.ui(() -> {
			attach(jp.getProject(), uri);
			AbstractStereotypeDialog dialog = DeploymentDialogsTest.open(
					new EUML2StdEdition().getLibraryService().createClassifierDetailPage(null, model), model);
			Table stereotypes = all(dialog.getShell(), Table.class, new ArrayList<Table>()).get(0);
			stereotypes.getItem(0).setChecked(true);
			select(stereotypes, 0, SWT.CHECK);
			pressOk(dialog);
			assertEquals(Window.OK, dialog.getReturnCode());
		});
		Classifier receipt = (Classifier) model.getModelElement();
		// The detail page only needs the stereotype to be checked for it to be applied to the
		// class.
		assertTrue(receipt.getAppliedStereotype("Audit::Audited") != null, receipt.getAppliedStereotypes().toString());
	}

	@Test
	void aTaggedValueNameUsedTwiceIsRefused() throws Exception {
		ClassifierEditModel model = MemberDialogsTest.classModel(TestProjects.create("taggedTwice"), "Order");
		// A tagged value with the same name exists before the dialog opens.
		model.getProperties().put("reviewed", "2025");
		TestWorkbench.ui(() -> {
			AbstractStereotypeDialog dialog = open(model);
			String[] refusal = new String[1];
			onDialogOf(addButton(dialog), shell -> {
				all(shell, Text.class, new ArrayList<Text>()).get(0).setText("reviewed");
				// The Add dialog is a TitleAreaDialog kept as its shell's data; typing a name that
				// is already used sets its error message, and the shell is then closed without OK.
				refusal[0] = ((TitleAreaDialog) shell.getData()).getErrorMessage();
				shell.close();
			});
			assertEquals("This Property already exists", refusal[0]);
			pressOk(dialog);
		});
		// The existing value is unchanged and no second entry was added.
		assertEquals("2025", model.getProperties().get("reviewed"));
		assertEquals(1, model.getProperties().size());
	}

	/** Adds the tagged value through the Add button of the tab and its dialog. */
	static void addTaggedValue(AbstractStereotypeDialog dialog, String name, String value) {
		onDialogOf(addButton(dialog), shell -> {
			List<Text> texts = all(shell, Text.class, new ArrayList<Text>());
			texts.get(0).setText(name);
			texts.get(1).setText(value);
			press(shell, IDialogConstants.OK_ID);
		});
	}

	@Test
	void twoTaggedValuesReachTheUmlClassAndTheUmlTagsAndSurviveASynchronization() throws Exception {
		IJavaProject jp = TestProjects.create("taggedValues");
		ClassifierEditModel model = MemberDialogsTest.classModel(jp, "Catalog");
		TestWorkbench.ui(() -> {
			AbstractStereotypeDialog dialog = open(model);
			addTaggedValue(dialog, "since", "2024");
			addTaggedValue(dialog, "owner", "library");
			pressOk(dialog);
			assertEquals(Window.OK, dialog.getReturnCode());
		});
		Classifier catalog = (Classifier) model.getModelElement();
		// Both maps are copied into a TreeMap so that the comparison does not depend on the order
		// of entries.
		assertEquals("{owner=library, since=2024}", new TreeMap<>(ModelRefresher.getTaggedValues(catalog).map()).toString());
		IType type = (IType) model.getJavaElement();
		String source = type.getCompilationUnit().getSource();
		assertTrue(source.contains("@uml.taggedValue since=\"2024\"") && source.contains("@uml.taggedValue owner=\"library\""), source);

		// the UML model copied back into the Javadoc keeps them
		IClassifierAnnotation annotation = ModelAnnotationFactory2.instance.getClassAnnotation(type);
		Map<String, Object> annotations = new HashMap<String, Object>();
		annotations.put("shop.Catalog", annotation);
		// Copying the UML tagged values back into the annotation must keep both entries.
		new JavaAnnotationSynchronizer(jp, annotations, null).updateJavaAnnotation(catalog);
		assertEquals("{owner=library, since=2024}", new TreeMap<>(annotation.getTaggedValues()).toString());
		CompilationUnitModifier modifier = new CompilationUnitModifier(type.getCompilationUnit());
		// Writing the annotation back into the source and committing it must leave the source
		// exactly as it was.
		annotation.updateJavaAnnotation(modifier, null);
		modifier.commit(true, false, null);
		assertEquals(source, type.getCompilationUnit().getSource());

		// and the dialog opened again, on a new edit model of the class, shows them
		ClassifierEditModel again = new ClassifierEditModel();
		again.setElement(catalog);
		again.setJavaElement(type);
		again.setProject(jp.getProject());
		again.setParent(new ClassDiagramEditModel());
		TestWorkbench.ui(() -> {
			AbstractStereotypeDialog dialog = open(again);
			Table taggedValues = all(dialog.getShell(), Table.class, new ArrayList<Table>()).get(2);
			// The reopened dialog reads both tagged values back from the class, one row each.
			assertEquals(2, taggedValues.getItemCount());
			dialog.close();
		});
	}
}
