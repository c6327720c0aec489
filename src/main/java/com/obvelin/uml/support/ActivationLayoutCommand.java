/*
 * Runs and undoes an automatic layout of the models that an ActivationBuilder produces around one
 * activation in a sequence diagram. Running first has the builder perform its operation, then
 * places its sorted items in a row and its ordered items in a column, adds them to the diagram,
 * and finally lets the builder build activations from the chosen activation. Undo reattaches every
 * pair recorded in the ActivationDiagramEditor maps and checks that the diagram's element count
 * matches the count taken before the run. setActivation must have been called, directly or through
 * the five-argument constructor, before running or undoing.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.AbstractActivationEditModel;
import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;
import com.obvelin.uml.ui.editors.editmodel.InstanceEditModel;
import com.obvelin.uml.ui.editors.editmodel.ReturnArrowEditModel;
import com.obvelin.uml.ui.editors.editmodel.SequenceDiagramEditModel;
import com.obvelin.uml.ui.editors.editmodel.SequenceItemSizeHelper;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

public class ActivationLayoutCommand extends AbstractEditCommand {
	private static final int LIFELINE_STEP = 60;

	private InstanceEditModel instanceModel;

	private ActivationBuilder layouter;
	private ActivationDiagramEditor undoState;

	private AbstractActivationEditModel activation;

	public static final int MODE_CREATE = 0;
	public static final int MODE_MOVE = 1;
	private int mode;
	private int originalCount;

	public ActivationLayoutCommand(SequenceDiagramEditModel activities,
			ActivationBuilder layouter, ActivationDiagramEditor undoState,
			int mode) {
		super(activities, null, null, layouter, undoState);
		this.layouter = layouter;
		this.undoState = undoState;
		this.mode = mode;
		setLabel(ResourceMessages.getMessageById(585));
	}

	public ActivationLayoutCommand(SequenceDiagramEditModel activities,
			ActivationBuilder layouter, ActivationDiagramEditor undoState,
			AbstractActivationEditModel activation, int mode) {
		this(activities, layouter, undoState, mode);
		setActivation(activation);
	}

	public void setActivation(AbstractActivationEditModel activation) {
		this.activation = activation;
		this.instanceModel = (InstanceEditModel) activation
				.findAncestor(InstanceEditModel.class);
		// Records the enclosing instance in the undo state as well as in this command.
		undoState.setCurrentInstance(instanceModel);
	}

	@Override
	public void runWithMonitor(IProgressMonitor monitor) {
		// Does nothing when the activation or its instance is no longer attached to a parent.
		if (isIncomplete())
			return;

		// Taken before anything changes, so that undo can compare the restored diagram against it.
		originalCount = countContents();
		if (prepareLayout(monitor)) {
			layoutModels(monitor);
			runLayout(monitor);

			undoState.reset();
		}
	}

	private boolean isIncomplete() {
		return activation.getParent() == null || instanceModel.getParent() == null;
	}

	private boolean prepareLayout(IProgressMonitor monitor) {
		monitor.beginTask(ResourceMessages.getMessageById(570), layouter.getResultCode());
		layouter.performOperation(monitor);

		// confirmChanges is called first, so it runs in every mode; in any mode other than
		// MODE_MOVE, layout goes ahead even when it returns false.
		return layouter.confirmChanges(diagramModel) || mode != MODE_MOVE;
	}

	private void layoutModels(IProgressMonitor monitor) {
		// Example: with an activation at x=100, the first non-instance item goes to (260, 20), the
		// next to (420, 20), and the column of ordered items then starts at x=580.
		int pox = activation.getLocation().x;
		pox += 160;
		monitor.beginTask(ResourceMessages.getMessageById(571), 5);
		monitor.worked(1);
		for (Iterator iter = layouter.getSortedItems(); iter.hasNext();) {
			GraphicalEditModel m = (GraphicalEditModel) iter.next();
			if (m.equals(instanceModel)) {
				continue;
			}
			m.setLocation(pox, 20);
			pox += 160;
			diagramModel.addModel(m);
		}
		monitor.worked(3);
		// Ordered items share the x reached after the row and step down by LIFELINE_STEP, starting
		// one step below the header.
		int poy = SequenceItemSizeHelper.HEADER_HEIGHT + LIFELINE_STEP;
		for (Iterator iter = layouter.iterateOrdered(); iter.hasNext();) {
			GraphicalEditModel m = (GraphicalEditModel) iter.next();
			m.setLocation(pox, poy);
			poy += LIFELINE_STEP;
			diagramModel.addModel(m);
		}
		monitor.worked(1);
		diagramModel.refreshLayout();

	}

	private void runLayout(IProgressMonitor monitor) {
		monitor.beginTask(ResourceMessages.getMessageById(572), layouter.getResultCode());
		layouter.buildActivations(activation, 0, monitor);
	}

	/**
	 * The loop body is empty: advancing the iterator once per element counts every nested element
	 * of the diagram.
	 */
	private int countContents() {
		int ret = 0;
		for (Iterator iter = diagramModel.eAllContents(); iter.hasNext(); iter
				.next(), ret++) {
		}
		return ret;
	}

	public void undo() {
		if (isIncomplete())
			return;

		// Restore contents
		restoreRelations(undoState.getActivationMap());
		// Maps are restored in a fixed order: activations, messages, lost/found, instances, then
		// frames.
		restoreRelations(undoState.getMessageMap());
		restoreRelations(undoState.getLostFoundMap());
		restoreRelations(undoState.getInstanceMap());
		restoreRelations(undoState.getFrameMap());
		diagramModel.refreshLayout();
		undoState.reset();
		layouter.reset();

		// A mismatch means undo did not bring back the exact number of elements present before the
		// run.
		if (originalCount != countContents()) {
			throw new IllegalStateException();
		}
	}

	private void restoreRelations(Map map) {
		for (Iterator srcIter = map.keySet().iterator(); srcIter.hasNext();) {
			GraphicalEditModel src = (GraphicalEditModel) srcIter.next();
			GraphicalEditModel trg = (GraphicalEditModel) map.get(src);
			// A null key or value stops the restore with an exception; pairs attached earlier in
			// the loop stay attached.
			if (src == null || trg == null) {
				throw new IllegalStateException();
			}
			trg.attach(src);
		}
	}

	public boolean canUndo() {
		return true;
	}

	public void dispose() {
		super.dispose();
		instanceModel = null;
	}

	public boolean canExecute() {
		if (activation == null)
			return false;
		// Executable only when every connection of the activation is a return arrow; an activation
		// with no connections qualifies.
		for (Iterator iter = activation.getConnections().iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (!(element instanceof ReturnArrowEditModel)) {
				return false;
			}
		}
		return true;
	}
}
