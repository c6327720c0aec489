/*
 * Checks what the sequence message toolbar provider hands to the editor. One test builds tool
 * items for an editable classic diagram and for a read-only one and checks their count and a few
 * tools by position. The other test asks the provider for the default command and for a message
 * command on a reversed diagram and expects null from both.
 */
package com.obvelin.uml.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.TestWorkbench;
import com.obvelin.uml.UMLPreferences;
import com.obvelin.uml.ui.editors.editmodel.SequenceDiagramEditModel;

import java.util.List;

import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.uml2.uml.Operation;
import org.junit.jupiter.api.Test;

/** What the edition hands the sequence-diagram editor: its tools and its (licensed) reverse commands. */
public class SequenceMessageToolbarProviderTest {

	@Test
	public void toolbarGivesItsTools() throws Exception {
		TestWorkbench.ensureRunning();
		TestWorkbench.ui(() -> {
			Shell shell = new Shell(Display.getDefault());
			ToolBar bar = new ToolBar(shell, SWT.FLAT);
			SequenceMessageToolbarProvider provider = new SequenceMessageToolbarProvider();
			// The notation is set first because the items in classic notation differ from those in
			// modern; tool 7 is compared against a message from the message table.
			UMLPreferences.store().setValue(UMLPreferences.SEQUENCE_NOTATION, UMLPreferences.CLASSIC);
			// An editable toolbar yields twelve items: the selection tool first and the message
			// creation tool at index 4.
			List editing = provider.createToolItems(shell, bar, () -> true, false);
			assertEquals(12, editing.size());
			assertTrue(((ToolItemBinding) editing.get(0)).tool instanceof DragSelectionTool);
			assertTrue(((ToolItemBinding) editing.get(4)).tool instanceof MessageCreationTool);
			// an editable diagram in classic notation offers the statement tool, not the frame tool
			assertEquals(Messages.getMessage(356), ((ToolItemBinding) editing.get(7)).item.getToolTipText());
			// A read-only toolbar yields only two items.
			List viewing = provider.createToolItems(shell, new ToolBar(shell, SWT.FLAT), () -> false, true);
			assertEquals(2, viewing.size());
			shell.dispose();
			return null;
		});
	}

	@Test
	public void reverseCommandsAreRefusedWithoutALicence() throws Exception {
		IJavaProject jp = SequenceCommandTest.createShop("seqProvider");
		Operation op = SequenceCommandTest.operation(jp.getProject(), "p.Shop", "order", "item", "n");
		SequenceDiagramEditModel diagram = SequenceCommandTest.reverse(jp.getProject(), op, UMLPreferences.CLASSIC);
		AbstractGraphicalEditPart part = SequenceCommandTest.partOf(diagram);
		SequenceMessageToolbarProvider provider = new SequenceMessageToolbarProvider();
		// The test run has no licence, so both reverse commands are refused with null.
		assertNull(provider.createDefaultCommand(part));
		assertNull(provider.createCommand(SequenceCommandTest.partOf(SequenceMessageTest.message(diagram, "log"))));
	}
}
