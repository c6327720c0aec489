/*
 * Seeds a sequence diagram with an actor at (0,20) and an instance named "this" at (160,20). It
 * then gives the actor an activation edit model, asks activationHelper to turn it into an instance
 * activation and lays that out with an ActivationLayoutCommand. runWithMonitor needs this order:
 * both models must exist before createActivation uses them, and the helper's current instance is
 * set before the layout runs. undo and dispose let the superclass act first, then drop the model
 * references; a later run recreates them.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.AbstractActivationEditModel;
import com.obvelin.uml.ui.editors.editmodel.ActorEditModel;
import com.obvelin.uml.ui.editors.editmodel.EditmodelFactory;
import com.obvelin.uml.ui.editors.editmodel.InstanceEditModel;
import com.obvelin.uml.ui.editors.editmodel.SequenceDiagramEditModel;
import com.obvelin.uml.ui.editors.editmodel.SequenceItemSizeHelper;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Classifier;

public class SequenceCommand extends AbstractEditCommand {
    public static final int MIN_WIDTH = 50;
    public static final int MIN_HEIGHT = 50;
    public static final int LIFELINE_OFFSET = 16;
    private static final int ACTOR_SPACING = 60;
    private ActorEditModel actorModel;
    private InstanceEditModel instanceModel;
    private ActivationDiagramEditor activationHelper;
    private AbstractActivationEditModel activationModel;
    private ActivationLayoutCommand activationCommand;

    public SequenceCommand(SequenceDiagramEditModel diagramModel, Classifier classifier, String name,
            ActivationBuilder tracker, ActivationDiagramEditor activationHelper) {
        super(diagramModel, classifier, name, tracker, activationHelper);
        this.activationHelper = activationHelper;
        setLabel(ResourceMessages.getMessageById(417));
        // The layout command is built once, with MODE_CREATE as its last argument, and only receives its
        // activation in runWithMonitor, after the activation exists.
        activationCommand = new ActivationLayoutCommand(diagramModel, tracker, activationHelper, ActivationLayoutCommand.MODE_CREATE);
    }

    @Override
    public void runWithMonitor(IProgressMonitor monitor) {
        createActorAndInstance();
        activationModel = createActivation();
        activationHelper.setCurrentInstance(instanceModel);
        activationCommand.setActivation(activationModel);
        // Layout is skipped when the command refuses to execute; the actor and instance stay in
        // the diagram either way.
        if (activationCommand.canExecute()) {
            activationCommand.runWithMonitor(monitor);
        }
    }

    private void createActorAndInstance() {
        EList models = diagramModel.getChildren();

        int lineX = 0;
        actorModel = EditmodelFactory.eINSTANCE.createActorEditModel();
        ActorEditModelHelper actorModelHelper = new ActorEditModelHelper(actorModel, null, diagramModel.getDiagramContext(),
                diagramModel.getDisplayOptions());
        actorModel.setModelHelper(actorModelHelper);
        actorModel.setName(ResourceMessages.getMessageById(573));
        actorModel.setLocation(lineX, 20);
        // Advancing by 160 places the instance to the right of the actor: actor at x 0, instance
        // at x 160, both at y 20.
        lineX += 160;
        models.add(actorModel);

        instanceModel = EditmodelFactory.eINSTANCE.createInstanceEditModel();
        InstanceEditModelHelper instanceModelHelper = new InstanceEditModelHelper(instanceModel, classifier, diagramModel
                .getDiagramContext(), diagramModel.getDisplayOptions());
        instanceModel.setModelHelper(instanceModelHelper);
        instanceModel.setName("this");
        instanceModel.setLocation(lineX, 20);

        models.add(instanceModel);
        // The instance is registered in the tracker's model map under its model element, so later
        // lookups from that element find this edit model.
        tracker.getInstanceMap().put("this", instanceModel);
    }

    private AbstractActivationEditModel createActivation() {
        int x = 43;
        // The activation starts below the lifeline headers: y is HEADER_HEIGHT plus 20, and x is
        // fixed at 43.
        int y = SequenceItemSizeHelper.HEADER_HEIGHT + 20;
        AbstractActivationEditModel editModel = EditmodelFactory.eINSTANCE.createActivationEditModel();
        editModel.setLocation(x, y);
        actorModel.addActivation(editModel);
        boolean trackable = tracker.isReady();
        // The activation belongs to the actor, but it is created against the instance with the
        // command's name. It is marked trackable only when the tracker reports itself valid.
        return activationHelper.createInstanceActivation(editModel, instanceModel, 0, null, this.name, trackable);
    }

    @Override
    public void undo() {
        super.undo();
        instanceModel = null;
        actorModel = null;
    }

    @Override
    public void dispose() {
        super.dispose();
        actorModel = null;
        instanceModel = null;
    }
}
