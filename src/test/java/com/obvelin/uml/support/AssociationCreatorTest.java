/*
 * Builds a small workspace project with the classes Order and Item, binds each to a UML classifier
 * through the project's model manager, and checks two paths. The first test wraps both classifiers
 * in edit models on one diagram and runs an AssociationCreator between them. It then checks the
 * UML end, the association's edit model and the Javadoc written into Order's source, and checks
 * that a second run under the same end name adds no property. The second test runs dependency
 * capture on Order and expects a dependency on Item but none on Order itself.
 */
package com.obvelin.uml.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.TestProjects;
import com.obvelin.uml.ui.editors.editmodel.AssociationEditModel;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;
import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;

import java.util.Iterator;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Property;
import org.junit.jupiter.api.Test;

/** Creates an association between two classes of a diagram, and captures a dependency from compiled code. */
public class AssociationCreatorTest {
	static final String ORDER = "package shop;\n" //
			+ "public class Order {\n" //
			+ "  /**\n   * @uml.property name=\"item\"\n   */\n" //
			+ "  private Item item;\n" //
			+ "  public Order copy() { Order o = new Order(); o.item = new Item(); return o; }\n" //
			+ "}\n";

	/**
	 * Item and Order are added as source, and the project is then built, so findType resolves both
	 * and class files exist for dependency capture; EnumAndAssociationDialogsTest reuses this
	 * fixture.
	 */
	static IJavaProject createOrders(String name) throws Exception {
		IJavaProject jp = TestProjects.create(name);
		TestProjects.addClass(jp, "shop", "Item", "package shop;\npublic class Item {\n}\n");
		TestProjects.addClass(jp, "shop", "Order", ORDER);
		return TestProjects.build(jp);
	}

	/**
	 * Each edit model carries both the UML classifier and the Java type, and it is added as a
	 * child of the diagram, so that source and target of a creator sit on the same diagram.
	 */
	static ClassifierEditModel editModel(IType type, Classifier classifier, GraphicalEditModel diagram) {
		ClassifierEditModel model = new ClassifierEditModel();
		model.setElement(classifier);
		model.setJavaElement(type);
		model.setProject(type.getJavaProject().getProject());
		diagram.addChild(model);
		return model;
	}

	@Test
	public void createsAssociationAndWritesItsEndToSource() throws Exception {
		IJavaProject jp = createOrders("createAssociation");
		IUMLModelManager manager = ProjectModelUtils.managerFor(jp.getProject());
		IType order = jp.findType("shop.Order");
		IType item = jp.findType("shop.Item");
		Classifier orderClass = manager.bindClassifier(order, true);
		Classifier itemClass = manager.bindClassifier(item, true);
		GraphicalEditModel diagram = new GraphicalEditModel();
		ClassifierEditModel source = editModel(order, orderClass, diagram);
		ClassifierEditModel target = editModel(item, itemClass, diagram);

		// The end name "item" matches Order's existing field; the point and dimension are the
		// position and size handed to the creator.
		AssociationCreator creator = new AssociationCreator(source, target, "item", new Point(10, 10),
				new Dimension(80, 40), diagram);
		assertTrue(creator.execute(null));

		// The first property of Order is the new end: it is named item, typed by Item's
		// classifier, and its opposite end at Order is not navigable.
		Property end = ProjectModelUtils.getProperties(jp.getProject(), orderClass)[0];
		assertEquals("item", end.getName());
		assertEquals(itemClass, end.getType());
		assertFalse(end.getOtherEnd().isNavigable());
		// creator.wire holds the edit model made for the association, and its element is the same
		// UML association that owns the end.
		assertEquals(end.getAssociation(), ((AssociationEditModel) creator.wire).getElement());
		// The source is passed as the failure message, so a failed match prints the whole text.
		assertTrue(order.getCompilationUnit().getSource().contains("@uml.associationEnd"),
				order.getCompilationUnit().getSource());

		// drawn a second time under the same name: the existing end is reused
		assertTrue(new AssociationCreator(source, target, "item", new Point(10, 10), new Dimension(80, 40), diagram)
				.execute(null));
		// One property after the second run shows that the end was reused and not duplicated.
		assertEquals(1, ProjectModelUtils.getProperties(jp.getProject(), orderClass).length);
	}

	@Test
	public void capturesDependencyButNotOnItself() throws Exception {
		IJavaProject jp = createOrders("captureDependency");
		// The cast is needed because updateDependencies2 is called on the concrete
		// UMLProjectModelManager.
		UMLProjectModelManager manager = (UMLProjectModelManager) ProjectModelUtils.managerFor(jp.getProject());
		IType order = jp.findType("shop.Order");
		Classifier orderClass = manager.bindClassifier(order, true);
		Classifier itemClass = manager.bindClassifier(jp.findType("shop.Item"), true);

		manager.updateDependencies2(order, new NullProgressMonitor());

		// onItem is OR-ed over every dependency, so any one that names Item as supplier is enough,
		// while each of them must leave out Order.
		boolean onItem = false;
		for (Iterator it = orderClass.getClientDependencies().iterator(); it.hasNext();) {
			Dependency dependency = (Dependency) it.next();
			assertFalse(dependency.getSuppliers().contains(orderClass));
			onItem |= dependency.getSuppliers().contains(itemClass);
		}
		assertTrue(onItem);
	}
}
