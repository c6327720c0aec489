/*
 * Builds a small Java project around a Shop class, reverses one of its methods into a new
 * SequenceDiagramEditModel, and checks the lifelines, messages, statement activations and frames
 * that result in each notation. The reverse helper calls the factory's private createEditor and
 * createBuilder through reflection. It then runs a SequenceCommand on the UI thread through
 * execute, which keeps a repeating timer that presses the default button of each JFace dialog,
 * except a progress dialog, until the command returns. The notation is a global preference:
 * reverse stores it before building, and the AfterEach hook sets it back to classic. The helpers
 * all, names and actions walk the diagram's contents and connections to collect what the
 * assertions compare, and the other test classes of the package reuse these static helpers.
 */
package com.obvelin.uml.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.TestProjects;
import com.obvelin.uml.TestWorkbench;
import com.obvelin.uml.UMLPreferences;
import com.obvelin.uml.ui.editors.editmodel.FrameCompartmentEditModel;
import com.obvelin.uml.ui.editors.editmodel.FrameEditModel;
import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;
import com.obvelin.uml.ui.editors.editmodel.InstanceEditModel;
import com.obvelin.uml.ui.editors.editmodel.LostFoundEditModel;
import com.obvelin.uml.ui.editors.editmodel.ReturnArrowEditModel;
import com.obvelin.uml.ui.editors.editmodel.SequenceDiagramEditModel;
import com.obvelin.uml.ui.editors.editmodel.SequenceMessageEditModel;
import com.obvelin.uml.ui.editors.editmodel.StatementActivationEditModel;
import com.obvelin.uml.ui.editors.editmodel.StatementType;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.gef.commands.Command;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Operation;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Reverses a method body into a new sequence diagram, from source and from class files, in both notations. */
public class SequenceCommandTest {
	/**
	 * The order method gives one loop, one if/else and one call to a method of this; log calls
	 * stock.take, which the expansion test looks for; each holds a lambda and an if with two empty
	 * branches; Base supplies an abstract method that has no body.
	 */
	static final String SHOP = "package p;\n" //
			+ "public class Shop {\n" //
			+ "  private Stock stock = new Stock();\n" //
			+ "  public int order(String item, int n) {\n" //
			+ "    Cart cart = new Cart();\n" //
			+ "    for (int i = 0; i < n; i++) {\n" //
			+ "      cart.add(item);\n" //
			+ "    }\n" //
			+ "    if (stock.has(item)) {\n" //
			+ "      stock.take(item);\n" //
			+ "    } else {\n" //
			+ "      log(item);\n" //
			+ "    }\n" //
			+ "    double total = n * 2.5;\n" //
			+ "    return cart.size();\n" //
			+ "  }\n" //
			+ "  void log(String s) { stock.take(s); }\n" //
			+ "  void each(java.util.List<String> l) { l.forEach(x -> log(x)); if (l.isEmpty()) ; else ; }\n" //
			+ "  public abstract static class Base { public abstract void run(); }\n" //
			+ "}\n";

	/** A project with Shop, Cart and Stock in package p; Stock and Shop bound into its model as the core does. */
	static IJavaProject createShop(String name) throws Exception {
		IJavaProject jp = TestProjects.create(name);
		TestProjects.addClass(jp, "p", "Cart", "package p;\npublic class Cart {\n  public void add(String s) { }\n  public int size() { return 0; }\n}\n");
		TestProjects.addClass(jp, "p", "Stock", "package p;\npublic class Stock {\n  public boolean has(String s) { return true; }\n  public void take(String s) { }\n}\n");
		TestProjects.addClass(jp, "p", "Shop", SHOP);
		// Only Stock and Shop are bound below, so Cart's two operations are put into the model
		// directly; the returned operations are not needed here.
		operation(jp.getProject(), "p.Cart", "add", "s");
		operation(jp.getProject(), "p.Cart", "size");
		for (String type : new String[] { "p.Stock", "p.Shop" }) {
			// Binding runs through TestWorkbench.ui, one call per type, in the order Stock and
			// then Shop.
			TestWorkbench.ui(() -> ProjectModelUtils.managerFor(jp.getProject()).bindClassifier(jp.findType(type), true));
		}
		return jp;
	}

	/** The operation of the project's model that stands for the Java method. */
	static Operation operation(IProject project, String type, String name, String... params) {
		// The type must resolve to a UML Class: any other classifier throws ClassCastException
		// here, and a null result would fail on the lookup below.
		Class owner = (Class) DependencyResolver.resolve(project, type);
		// Each parameter name gets one null type, so the two lists stay the same length when an
		// operation is created from them.
		BasicEList names = new BasicEList();
		BasicEList types = new BasicEList();
		for (String p : params) {
			names.add(p);
			types.add(null);
		}
		// The lookup passes null for names and types and so matches on the name alone. Repeated
		// calls, such as Cart.add from createShop followed by a test's own call, therefore return
		// the operation that already exists instead of adding a duplicate.
		Operation op = owner.getOwnedOperation(name, null, null);
		return op != null ? op : owner.createOwnedOperation(name, names, types);
	}

	/** Presses OK on each dialog the run opens (the exclusion dialog), but not on the progress dialog, until done[0]. */
	static void confirmDialogs(final Display display, final boolean[] done) {
		// The check runs every 200 ms on the UI thread, so it also fires while a modal dialog
		// opened by the command is running its own event loop.
		display.timerExec(200, new Runnable() {
			public void run() {
				Shell shell = display.getActiveShell();
				// Nothing is pressed when there is no active shell, when the shell's data is not a
				// JFace Window, or when that Window is a ProgressMonitorDialog.
				Button ok = shell == null || !(shell.getData() instanceof Window)
						|| shell.getData() instanceof ProgressMonitorDialog ? null : shell.getDefaultButton();
				if (ok != null) {
					ok.notifyListeners(SWT.Selection, new Event());
				}
				// The check stops rescheduling itself only once it sees done[0]; the tick already
				// queued when the flag is set still runs one last time and does nothing.
				if (!done[0]) {
					display.timerExec(200, this);
				}
			}
		});
	}

	/** Executes a command on the workbench's UI thread as the editor does, confirming the dialogs it opens. */
	static void execute(final Command command) throws Exception {
		// The workbench must be running before anything is posted to its UI thread.
		TestWorkbench.ensureRunning();
		TestWorkbench.ui(() -> {
			boolean[] done = new boolean[1];
			confirmDialogs(Display.getCurrent(), done);
			// done[0] is set in the finally block so that the dialog timer stops even when execute
			// throws.
			try {
				command.execute();
			} finally {
				done[0] = true;
			}
			return null;
		});
	}

	/** What SequenceCommandFactory.createCommand builds past its licence check, executed. */
	static SequenceDiagramEditModel reverse(IProject project, Operation op, String notation) throws Exception {
		// The preference is stored before the diagram and the builder are created; the AfterEach
		// hook puts classic back afterwards.
		UMLPreferences.store().setValue(UMLPreferences.SEQUENCE_NOTATION, notation);
		SequenceDiagramEditModel diagram = new SequenceDiagramEditModel(project, op);
		SequenceCommandFactory factory = new SequenceCommandFactory();
		// The editor and the builder come from the factory's private methods through call. The
		// builder's fourth argument is passed as null.
		ActivationDiagramEditor editor = (ActivationDiagramEditor) call(factory, "createEditor", diagram);
		ActivationBuilder builder = (ActivationBuilder) call(factory, "createBuilder", diagram, op, editor, null);
		// The command gets the class that owns the operation and the Java member found for the
		// operation; op's namespace must be a Class or the cast fails.
		execute(new SequenceCommand(diagram, (Class) op.getNamespace(), JavaElementLookup.toMember(op, project), builder,
				editor));
		return diagram;
	}

	/**
	 * Returns the result of the first declared method of the target's own class that has the given
	 * name and the same number of arguments. Argument types are not checked, so two overloads of
	 * the same arity would be chosen between by declaration order. Inherited methods are never
	 * found. An exception thrown by the method arrives wrapped in InvocationTargetException, and
	 * the refusal test relies on that. When nothing matches, call throws NoSuchMethodException.
	 */
	static Object call(Object target, String name, Object... args) throws Exception {
		for (Method m : target.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/**
	 * Collects, in traversal order, every contained object of the type and every connection of the
	 * type held by a contained GraphicalEditModel. A wire that is both contained and listed as a
	 * connection would appear twice. Several assertions compare whole ordered lists, so the order
	 * of the walk matters.
	 */
	static <T> List<T> all(SequenceDiagramEditModel diagram, java.lang.Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Iterator it = diagram.eAllContents(); it.hasNext();) {
			Object o = it.next();
			if (type.isInstance(o)) {
				result.add(type.cast(o));
			}
			if (o instanceof GraphicalEditModel) {
				for (Object wire : ((GraphicalEditModel) o).getConnections()) {
					if (type.isInstance(wire)) {
						result.add(type.cast(wire));
					}
				}
			}
		}
		return result;
	}

	static List<String> names(SequenceDiagramEditModel diagram) {
		List<String> names = new ArrayList<String>();
		// One name per instance, including "this" and the local variables that receive calls.
		for (InstanceEditModel i : all(diagram, InstanceEditModel.class)) {
			names.add(i.getName());
		}
		return names;
	}

	static List<String> actions(SequenceDiagramEditModel diagram) {
		List<String> actions = new ArrayList<String>();
		// Duplicates are kept; a message sent twice appears twice.
		for (SequenceMessageEditModel m : all(diagram, SequenceMessageEditModel.class)) {
			actions.add(m.getActionClass());
		}
		return actions;
	}

	@AfterEach
	void classic() {
		// The notation preference is shared by all tests, so it is reset after each one.
		UMLPreferences.store().setValue(UMLPreferences.SEQUENCE_NOTATION, UMLPreferences.CLASSIC);
	}

	@Test
	public void reversesSourceInClassicNotation() throws Exception {
		IJavaProject jp = createShop("seqClassic");
		Operation op = operation(jp.getProject(), "p.Shop", "order", "item", "n");
		SequenceDiagramEditModel diagram = reverse(jp.getProject(), op, UMLPreferences.CLASSIC);

		assertTrue(names(diagram).containsAll(List.of("this", "cart", "stock")), names(diagram).toString());
		// "Return" is listed among the actions in classic notation only; the modern test does not
		// expect it.
		assertTrue(actions(diagram).containsAll(List.of("add", "take", "log", "size", "Return")), actions(diagram).toString());
		List<StatementType> statements = new ArrayList<StatementType>();
		for (StatementActivationEditModel s : all(diagram, StatementActivationEditModel.class)) {
			statements.add(s.getMessage().getStatementType());
		}
		// Statement types come in traversal order: the for loop, then the if and its else, as in
		// the source of order.
		assertEquals(List.of(StatementType.FOR, StatementType.IF, StatementType.ELSE), statements);
		// Two return arrows and one lost/found element are expected for order, and classic
		// notation produces no frames at all.
		assertEquals(2, all(diagram, ReturnArrowEditModel.class).size());
		assertEquals(1, all(diagram, LostFoundEditModel.class).size());
		assertEquals(0, all(diagram, FrameEditModel.class).size());
	}

	@Test
	public void reversesSourceInModernNotation() throws Exception {
		IJavaProject jp = createShop("seqModern");
		Operation op = operation(jp.getProject(), "p.Shop", "order", "item", "n");
		SequenceDiagramEditModel diagram = reverse(jp.getProject(), op, UMLPreferences.MODERN);

		assertTrue(actions(diagram).containsAll(List.of("add", "take", "log", "size")), actions(diagram).toString());
		List<String> frames = new ArrayList<String>();
		for (FrameEditModel f : all(diagram, FrameEditModel.class)) {
			// Each frame is recorded as type:compartments. The loop has one compartment and the
			// if/else gives an alt frame with two, one for each branch.
			frames.add(f.getFrameType() + ":" + f.getCompartments().size());
			// Every frame must have been given a positive height.
			assertTrue(f.getSize().height > 0);
		}
		assertEquals(List.of("loop:1", "alt:2"), frames);
		// In modern notation the statements become frames, so no statement activation is left.
		assertEquals(0, all(diagram, StatementActivationEditModel.class).size());
	}

	@Test
	public void reversesALoopWithoutConditionInModernNotation() throws Exception {
		IJavaProject jp = createShop("seqEndless");
		// for (;;) has no condition; the break ends the body after one call to take.
		TestProjects.addClass(jp, "p", "Clerk", "package p;\npublic class Clerk {\n  private Stock stock = new Stock();\n"
				+ "  public void serve(String item) {\n    for (;;) {\n      stock.take(item);\n      break;\n    }\n  }\n}\n");
		TestWorkbench.ui(() -> ProjectModelUtils.managerFor(jp.getProject()).bindClassifier(jp.findType("p.Clerk"), true));
		Operation op = operation(jp.getProject(), "p.Clerk", "serve", "item");
		SequenceDiagramEditModel diagram = reverse(jp.getProject(), op, UMLPreferences.MODERN);

		assertTrue(actions(diagram).contains("take"), actions(diagram).toString());
		// The loop without a condition still yields exactly one frame.
		assertEquals(1, all(diagram, FrameEditModel.class).size());
	}

	@Test
	public void reversesCompiledCodeInBothNotations() throws Exception {
		// The library project is built first so that its bin/p folder holds the class files packed
		// into the jar.
		IJavaProject lib = TestProjects.build(createShop("seqLib"));
		IJavaProject jp = TestProjects.create("seqBinary");
		IFile jar = jp.getProject().getFile("shop.jar");
		jar.create(new java.io.ByteArrayInputStream(jarOf(lib.getProject().getFolder("bin").getFolder("p"))), true, null);
		// The jar is appended after the existing entries, so the project keeps the classpath it
		// was created with.
		IClasspathEntry[] old = jp.getRawClasspath();
		IClasspathEntry[] entries = new IClasspathEntry[old.length + 1];
		System.arraycopy(old, 0, entries, 0, old.length);
		entries[old.length] = JavaCore.newLibraryEntry(jar.getFullPath(), null, null);
		jp.setRawClasspath(entries, null);
		Operation op = operation(jp.getProject(), "p.Shop", "order", "item", "n");
		// The operation must map to a binary member, which shows the reversal below reads class
		// files rather than source.
		assertTrue(JavaElementLookup.findMember(jp.getProject(), op).isBinary());

		SequenceDiagramEditModel classic = reverse(jp.getProject(), op, UMLPreferences.CLASSIC);
		assertTrue(names(classic).containsAll(List.of("this", "cart", "stock")), names(classic).toString());
		// From class files, the construction of Cart also appears as a message named "Cart".
		assertTrue(actions(classic).containsAll(List.of("Cart", "add", "take", "log", "size")), actions(classic).toString());
		assertEquals(3, all(classic, StatementActivationEditModel.class).size());

		SequenceDiagramEditModel modern = reverse(jp.getProject(), op, UMLPreferences.MODERN);
		assertTrue(actions(modern).containsAll(List.of("Cart", "add", "take", "log", "size")), actions(modern).toString());
		List<FrameEditModel> frames = all(modern, FrameEditModel.class);
		assertEquals(2, frames.size());
		// The first frame is the loop, and its single compartment's name carries the loop
		// condition, which mentions n.
		FrameCompartmentEditModel loop = (FrameCompartmentEditModel) frames.get(0).getCompartments().get(0);
		assertTrue(loop.getName().contains("n"), loop.getName());
	}

	@Test
	public void passesOverLambdasAndEmptyStatements() throws Exception {
		IJavaProject jp = createShop("seqLambda");
		Operation op = operation(jp.getProject(), "p.Shop", "each", "l");
		for (String notation : new String[] { UMLPreferences.CLASSIC, UMLPreferences.MODERN }) {
			SequenceDiagramEditModel diagram = reverse(jp.getProject(), op, notation);
			// The parameter l becomes a lifeline because l.forEach and l.isEmpty are called on it.
			assertTrue(names(diagram).contains("l"), names(diagram).toString());
			// Neither notation turns the lambda or the empty branches into frames or statements.
			assertEquals(0, all(diagram, FrameEditModel.class).size() + all(diagram, StatementActivationEditModel.class).size());
		}
	}

	@Test
	public void refusesWithoutLicenceAndRefusesBodiesItCannotModel() throws Exception {
		IJavaProject jp = createShop("seqRefused");
		Operation op = operation(jp.getProject(), "p.Shop", "order", "item", "n");
		SequenceDiagramEditModel diagram = new SequenceDiagramEditModel(jp.getProject(), op);
		org.eclipse.gef.editparts.AbstractGraphicalEditPart part = partOf(diagram);
		// With no licence in the test run, createCommand refuses the part and returns null.
		assertNull(new SequenceCommandFactory().createCommand(part));

		// The nested type is named with a dot, as DependencyResolver.resolve is given it.
		Operation run = operation(jp.getProject(), "p.Shop.Base", "run");
		SequenceDiagramEditModel abstractDiagram = new SequenceDiagramEditModel(jp.getProject(), run);
		SequenceCommandFactory factory = new SequenceCommandFactory();
		Object editor = call(factory, "createEditor", abstractDiagram);
		try {
			// createBuilder throws IllegalStateException for a method without a body; the
			// reflective call wraps it in InvocationTargetException.
			call(factory, "createBuilder", abstractDiagram, run, editor, null);
			throw new AssertionError("an abstract method has no body to reverse");
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof IllegalStateException);
		}
	}

	/**
	 * A bare edit part with no figure and no edit policies, used only to hand a model to the
	 * factory and provider methods.
	 */
	static org.eclipse.gef.editparts.AbstractGraphicalEditPart partOf(Object model) {
		org.eclipse.gef.editparts.AbstractGraphicalEditPart part = new org.eclipse.gef.editparts.AbstractGraphicalEditPart() {
			protected org.eclipse.draw2d.IFigure createFigure() {
				return null;
			}

			protected void createEditPolicies() {
			}
		};
		part.setModel(model);
		return part;
	}

	static byte[] jarOf(org.eclipse.core.resources.IFolder classes) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		JarOutputStream out = new JarOutputStream(bytes);
		// Each member of the folder is cast to IFile, so the folder may hold only files. The "p/"
		// prefix gives each entry its package path inside the jar.
		for (org.eclipse.core.resources.IResource r : classes.members()) {
			out.putNextEntry(new ZipEntry("p/" + r.getName()));
			InputStream in = ((IFile) r).getContents();
			out.write(in.readAllBytes());
			in.close();
			out.closeEntry();
		}
		// Closing the jar stream writes out the archive before the bytes are read.
		out.close();
		return bytes.toByteArray();
	}
}
