/*
 * Uses SequenceCommandTest to reverse Shop.order and then works on single messages of the result.
 * One test expands the log message into the calls made by the called method: it resolves that
 * method's operation, builds a builder for it through the factory's private methods, and runs an
 * ActivationLayoutCommand on the message's activation. The other test opens the message properties
 * dialog, edits its text fields by their order on screen, and checks that OK writes them back to
 * the message. It then opens the same dialog for a return arrow, where fewer fields are shown.
 */
package com.obvelin.uml.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.TestWorkbench;
import com.obvelin.uml.UMLPreferences;
import com.obvelin.uml.ui.editors.editmodel.AbstractActivationEditModel;
import com.obvelin.uml.ui.editors.editmodel.ReturnArrowEditModel;
import com.obvelin.uml.ui.editors.editmodel.SequenceDiagramEditModel;
import com.obvelin.uml.ui.editors.editmodel.SequenceMessageEditModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.uml2.uml.Operation;
import org.junit.jupiter.api.Test;

/** Expanding a message into the called method's calls, and the message properties dialog. */
public class SequenceMessageTest {

	/**
	 * Returns the first message, in SequenceCommandTest.all order, whose action matches; when
	 * there is none, it fails the test instead of returning null.
	 */
	static SequenceMessageEditModel message(SequenceDiagramEditModel diagram, String action) {
		for (SequenceMessageEditModel m : SequenceCommandTest.all(diagram, SequenceMessageEditModel.class)) {
			if (action.equals(m.getActionClass())) {
				return m;
			}
		}
		throw new AssertionError("no message " + action);
	}

	@Test
	public void expandsAMessageIntoTheCalledMethodsCalls() throws Exception {
		IJavaProject jp = SequenceCommandTest.createShop("seqExpand");
		Operation op = SequenceCommandTest.operation(jp.getProject(), "p.Shop", "order", "item", "n");
		SequenceDiagramEditModel diagram = SequenceCommandTest.reverse(jp.getProject(), op, UMLPreferences.CLASSIC);
		SequenceMessageEditModel log = message(diagram, "log");
		IMethod method = (IMethod) log.getElement();
		assertEquals("log", method.getElementName());
		AbstractActivationEditModel activation = (AbstractActivationEditModel) log.getOwner();
		// Before expansion the activation of log has no outgoing messages.
		assertEquals(0, activation.getConnections().size());
		assertNull(new SequenceCommandFactory().createLayoutCommand(method, activation), "refused without a licence");

		// what createLayoutCommand builds past its licence check
		SequenceCommandFactory factory = new SequenceCommandFactory();
		Object editor = SequenceCommandTest.call(factory, "createEditor", diagram);
		// The called method's operation is looked up in the model of its declaring type, not in
		// the model of the diagram's own operation.
		Operation called = JavaElementLookup.toOperation(
				DependencyResolver.resolveModel(jp.getProject(), method.getDeclaringType()), method);
		Object builder = SequenceCommandTest.call(factory, "createBuilder", diagram, called, editor, null);
		ActivationLayoutCommand command = new ActivationLayoutCommand(diagram, (ActivationBuilder) builder,
				(ActivationDiagramEditor) editor, activation, ActivationLayoutCommand.MODE_MOVE);
		assertTrue(command.canExecute());
		SequenceCommandTest.execute(command);
		List<String> calls = new ArrayList<String>();
		for (Object wire : activation.getConnections()) {
			calls.add(((SequenceMessageEditModel) wire).getActionClass());
		}
		// Expanding adds exactly one message, the call to take made inside log.
		assertEquals(List.of("take"), calls);
	}

	/**
	 * Depth first in child order, so each index into the result follows the layout order of the
	 * dialog.
	 */
	static List<Text> texts(Composite parent, List<Text> found) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Text) {
				found.add((Text) c);
			} else if (c instanceof Composite) {
				texts((Composite) c, found);
			}
		}
		return found;
	}

	@Test
	public void messageDialogEditsTheMessagesFields() throws Exception {
		IJavaProject jp = SequenceCommandTest.createShop("seqDialog");
		Operation op = SequenceCommandTest.operation(jp.getProject(), "p.Shop", "order", "item", "n");
		SequenceDiagramEditModel diagram = SequenceCommandTest.reverse(jp.getProject(), op, UMLPreferences.CLASSIC);
		SequenceMessageEditModel add = message(diagram, "add");
		TestWorkbench.ui(() -> {
			Shell shell = new Shell(Display.getDefault());
			AbstractMessageDialog dialog = new SequenceMessageDialogPage(shell, jp.getProject(), add, false);
			dialog.setBlockOnOpen(false);
			dialog.open();
			List<Text> fields = texts(dialog.getShell(), new ArrayList<Text>());
			// A message dialog shows nine text fields; the third shows the receiver, cart.
			assertEquals(9, fields.size());
			assertEquals("cart", fields.get(2).getText());
			// Fields 0, 4 and 5 hold the name, the guard and the arguments, as the assertions
			// after OK show.
			fields.get(0).setText("addItem");
			fields.get(4).setText("n > 0");
			fields.get(5).setText("item");
			// Pressing the default button commits the fields to the message model.
			dialog.getShell().getDefaultButton().notifyListeners(SWT.Selection, new Event());
			assertEquals("addItem", add.getName());
			assertEquals("n > 0", add.getGuard());
			assertEquals("item", add.getArguments());

			ReturnArrowEditModel back = SequenceCommandTest.all(diagram, ReturnArrowEditModel.class).get(0);
			AbstractMessageDialog returnDialog = new SequenceMessageDialogPage(shell, jp.getProject(), back, true);
			returnDialog.setBlockOnOpen(false);
			returnDialog.open();
			// The second constructor argument, true, opens the dialog for a return arrow, which
			// shows seven fields instead of nine.
			assertEquals(7, texts(returnDialog.getShell(), new ArrayList<Text>()).size(), "no arguments or return value for a return");
			returnDialog.close();
			shell.dispose();
			return null;
		});
	}
}
