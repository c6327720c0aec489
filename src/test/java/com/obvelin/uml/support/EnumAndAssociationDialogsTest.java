/*
 * Drives pages from the standard edition's library service on models built from workspace source,
 * then checks both the UML element and the written source. enumModel gives an enum Color with the
 * single literal RED. orderItem gives the association that AssociationCreator draws from Order to
 * Item. The tests add an enum literal, name and type the second end of the association, which also
 * writes a field into Item, and write a plain dependency or a usage into a client class Customer
 * through editDependency.
 */
package com.obvelin.uml.support;

import static com.obvelin.uml.support.DeploymentDialogsTest.pressOk;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.TestProjects;
import com.obvelin.uml.TestWorkbench;
import com.obvelin.uml.std.EUML2StdEdition;
import com.obvelin.uml.ui.editors.editmodel.ClassDiagramEditModel;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.window.Window;
import com.obvelin.uml.ui.editors.editmodel.DependencyEditModel;
import com.obvelin.uml.ui.editors.editmodel.RequiredInterfaceEditModel;
import com.obvelin.uml.ui.editors.editmodel.AssociationEditModel;
import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Enumeration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The enumeration, association and dependency dialogs, opened through the edition's page factory. */
class EnumAndAssociationDialogsTest {

	@BeforeAll
	static void workbench() throws Exception {
		// This reuses the bundle start and workbench setup of DeploymentDialogsTest.
		DeploymentDialogsTest.workbench();
	}

	static ClassifierEditModel enumModel(String project) throws Exception {
		// Color starts with one literal, RED, so a new literal has to be appended after it.
		return MemberDialogsTest.classModel(TestProjects.create(project), "Color", "package shop;\npublic enum Color {\n\tRED;\n}\n");
	}

	@Test
	void newEnumLiteralGoesIntoTheUmlEnumerationAndTheSource() throws Exception {
		ClassifierEditModel model = enumModel("enumLiteral");
		TestWorkbench.ui(() -> {
			AbstractStereotypeDialog dialog = DeploymentDialogsTest.open(
					new EUML2StdEdition().getLibraryService().createNewFieldPage(null, model), model);
			// The first text of the new-field page is taken as the literal's name.
			MemberDialogsTest.texts(dialog).get(0).setText("GREEN");
			pressOk(dialog);
			// The dialog's error message is the failure text, so a refused OK shows why.
			assertEquals(Window.OK, dialog.getReturnCode(), dialog.getErrorMessage());
			return null;
		});
		Enumeration color = (Enumeration) model.getElement();
		assertNotNull(color.getOwnedLiteral("GREEN"), color.getOwnedLiterals().toString());
		String source = ((IType) model.getJavaElement()).getCompilationUnit().getSource();
		// "RED, GREEN;" shows the new constant appended to the same list; (?s) lets .* cross line
		// breaks.
		assertTrue(source.matches("(?s).*RED, GREEN;.*"), source);
	}

	/** The association that Order's field "item" gives on a diagram; its other end, at Order, has no name yet. */
	static AssociationEditModel orderItem(String project) throws Exception {
		IJavaProject jp = AssociationCreatorTest.createOrders(project);
		IUMLModelManager manager = ProjectModelUtils.managerFor(jp.getProject());
		IType order = jp.findType("shop.Order");
		// A ClassDiagramEditModel serves as the diagram here, where AssociationCreatorTest uses a
		// plain GraphicalEditModel.
		GraphicalEditModel diagram = new ClassDiagramEditModel();
		AssociationCreator creator = new AssociationCreator(
				AssociationCreatorTest.editModel(order, manager.bindClassifier(order, true), diagram),
				AssociationCreatorTest.editModel(jp.findType("shop.Item"), manager.bindClassifier(jp.findType("shop.Item"), true), diagram),
				"item", new Point(10, 10), new Dimension(80, 40), diagram);
		// Fixture creation itself is asserted, so a failing creator stops the test here instead of
		// later on a null wire.
		assertTrue(creator.execute(null));
		return (AssociationEditModel) creator.wire;
	}

	/**
	 * The page is cast to a dialog and opened without blocking, so the caller drives it on the
	 * same thread.
	 */
	static AbstractStereotypeDialog openAssociationPage(AssociationEditModel model) {
		AbstractStereotypeDialog dialog = (AbstractStereotypeDialog) new EUML2StdEdition().getLibraryService()
				.createAssociationPage(null, model, false);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	@Test
	void associationPageNamesTheOtherEndOfTheUmlAssociation() throws Exception {
		AssociationEditModel model = orderItem("associationPage");
		TestWorkbench.ui(() -> {
			AbstractStereotypeDialog dialog = openAssociationPage(model);
			List<Text> texts = MemberDialogsTest.texts(dialog);
			// The fourth text, in the order MemberDialogsTest.texts lists them, takes the name of
			// the end at Order.
			texts.get(3).setText("order");
			pressOk(dialog);
			// A null shell after OK shows the dialog closed; the error message is the failure
			// text.
			assertEquals(null, dialog.getShell(), dialog.getErrorMessage());
			return null;
		});
		Association association = (Association) model.getElement();
		assertNotNull(association.getMemberEnd("order", null), association.getMemberEnds().toString());
		// Once named, the end at Order is expected to be navigable, while the end item stays in
		// place.
		assertTrue(association.getMemberEnd("order", null).isNavigable());
		assertNotNull(association.getMemberEnd("item", null), association.getMemberEnds().toString());
	}

	@Test
	void associationPageGivesTheNewlyNamedEndItsFieldInItem() throws Exception {
		AssociationEditModel model = orderItem("associationEndField");
		TestWorkbench.ui(() -> {
			AbstractStereotypeDialog dialog = openAssociationPage(model);
			List<Text> texts = MemberDialogsTest.texts(dialog);
			// OK on the untouched page is refused with Messages.getString(60), and the dialog
			// stays open with its first text enabled.
			pressOk(dialog);
			assertEquals(Messages.getString(60), dialog.getErrorMessage(), "a navigable end needs a name");
			assertTrue(texts.get(0).isEnabled());
			// The first text takes the association's name, the fourth the end's name, and the
			// second combo the multiplicity "0..*".
			texts.get(0).setText("lines");
			texts.get(3).setText("order");
			DeploymentDialogsTest.all(dialog.getShell(), Combo.class, new ArrayList<Combo>()).get(1).setText("0..*");
			pressOk(dialog);
			assertEquals(null, dialog.getShell(), dialog.getErrorMessage());
			return null;
		});
		Association association = (Association) model.getElement();
		assertEquals("lines", association.getName());
		// "0..*" maps to an upper bound of -1, UML's unlimited value.
		assertEquals(-1, association.getMemberEnd("order", null).getUpper());
		// Item's source is reached through the target edit model's Java type, because the new
		// field is written into Item.
		String source = ((IType) ((ClassifierEditModel) model.getTarget()).getJavaElement()).getCompilationUnit().getSource();
		// The pattern expects, in this order, the property tag for order, an associationEnd with
		// multiplicity "(0 -1)" (lower 0, upper -1), and the field private shop.Order order.
		assertTrue(source.matches("(?s).*@uml.property name=\"order\".*@uml.associationEnd multiplicity=\"\\(0 -1\\)\".*private shop.Order order;.*"), source);
	}

	/** Opens the page of a dependency from a new class Customer to Order (a class, or an interface for a usage), presses OK, answers the source of Customer. */
	static String editDependency(String project, DependencyEditModel model) throws Exception {
		ClassifierEditModel customer = MemberDialogsTest.classModel(project, "Customer");
		IJavaProject jp = ((IType) customer.getJavaElement()).getJavaProject();
		// The model's class picks the case: a RequiredInterfaceEditModel makes Order an interface
		// and the element a usage, and any other model makes Order a class and the element a plain
		// dependency.
		boolean usage = model instanceof RequiredInterfaceEditModel;
		TestProjects.addClass(jp, "shop", "Order", "package shop;\npublic " + (usage ? "interface" : "class") + " Order {\n}\n");
		// The project is built after Order is added, so findType resolves it.
		IType order = TestProjects.build(jp).findType("shop.Order");
		Classifier supplier = ProjectModelUtils.managerFor(jp.getProject()).bindClassifier(order, true);
		Class client = (Class) customer.getElement();
		// The client is Customer's UML class. Element and project are set before connect, which
		// joins Customer's edit model to a fresh, empty classifier edit model.
		model.setElement(usage ? client.createUsage(supplier) : client.createDependency(supplier));
		model.setProject(jp.getProject());
		model.connect(customer, new ClassifierEditModel());
		EditPageProvider pages = new EUML2StdEdition().getLibraryService();
		TestWorkbench.ui(() -> {
			AbstractStereotypeDialog dialog = (AbstractStereotypeDialog) (usage
					? pages.createRequiredInterfacePage(null, (RequiredInterfaceEditModel) model, false)
					: pages.createDependencyPage(null, model, false));
			dialog.setBlockOnOpen(false);
			dialog.open();
			pressOk(dialog);
			assertEquals(Window.OK, dialog.getReturnCode(), dialog.getErrorMessage());
			return null;
		});
		// The caller gets Customer's source as it stands after the dialog's OK.
		return ((IType) customer.getJavaElement()).getCompilationUnit().getSource();
	}

	@Test
	void dependencyPageWritesTheDependencyIntoTheClientSource() throws Exception {
		String source = editDependency("dependency", new DependencyEditModel());
		// A plain dependency is written with both its supplier and kind="Dependency".
		assertTrue(source.contains("@uml.dependency supplier=\"shop.Order\" kind=\"Dependency\""), source);
	}

	@Test
	void requiredInterfaceDialogWritesTheUsageIntoTheClientSource() throws Exception {
		String source = editDependency("requiredInterface", new RequiredInterfaceEditModel());
		// For the usage only the supplier attribute is checked.
		assertTrue(source.contains("@uml.dependency supplier=\"shop.Order\""), source);
	}
}
