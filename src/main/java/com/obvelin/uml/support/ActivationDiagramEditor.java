/*
 * Builds sequence-diagram edit models step by step: instances, lost/found ends, activations, call
 * and self messages, and nested frames. Each creation is recorded in an owner map from the new
 * model to its container, and the getters expose these live maps. Messages are placed by a running
 * vertical offset: the add methods take a knownY and return the next free y for the caller's
 * following call. Frame attachment and layout policy are left to subclasses through
 * attachMessageToFrame and createLayoutHelper.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.AbstractActivationEditModel;
import com.obvelin.uml.ui.editors.editmodel.ActivationEditModel;
import com.obvelin.uml.ui.editors.editmodel.EditModelState;
import com.obvelin.uml.ui.editors.editmodel.EditmodelFactory;
import com.obvelin.uml.ui.editors.editmodel.FrameCompartmentEditModel;
import com.obvelin.uml.ui.editors.editmodel.FrameEditModel;
import com.obvelin.uml.ui.editors.editmodel.FrameType;
import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;
import com.obvelin.uml.ui.editors.editmodel.InstanceEditModel;
import com.obvelin.uml.ui.editors.editmodel.LayoutHelper;
import com.obvelin.uml.ui.editors.editmodel.LostFoundEditModel;
import com.obvelin.uml.ui.editors.editmodel.SelfSequenceMessageEditModel;
import com.obvelin.uml.ui.editors.editmodel.SequenceDiagramEditModel;
import com.obvelin.uml.ui.editors.editmodel.SequenceEndEditModel;
import com.obvelin.uml.ui.editors.editmodel.SequenceItemSizeHelper;
import com.obvelin.uml.ui.editors.editmodel.SequenceMessageEditModel;
import com.obvelin.uml.ui.editors.editmodel.StatementActivationEditModel;
import com.obvelin.uml.ui.editors.editmodel.StatementType;
import com.obvelin.uml.ui.editors.editmodel.StatementWireEditModel;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.SimpleFactory;
import org.eclipse.jdt.core.IType;
import org.eclipse.uml2.uml.Classifier;

public abstract class ActivationDiagramEditor {
	public LayoutHelper layoutHelper;
	public InstanceEditModel currentInstance;
	public final SequenceDiagramEditModel diagram;
	private final Map lostFoundOwners = new HashMap();
	private final Map instanceOwners = new HashMap();
	private final Map frameOwners = new HashMap();
	private final Map messageOwners = new HashMap();
	private final Map activationOwners = new HashMap();

	public ActivationDiagramEditor(SequenceDiagramEditModel editModel) {
		this.diagram = editModel;
		// Called from the constructor, so a subclass's createLayoutHelper runs before that
		// subclass's own fields are initialized.
		layoutHelper = createLayoutHelper();
	}

	public SequenceDiagramEditModel getDiagram() {
		return diagram;
	}

	public InstanceEditModel getCurrentInstance() {
		return currentInstance;
	}

	public void setCurrentInstance(InstanceEditModel editModel) {
		this.currentInstance = editModel;
	}

	public void setInstanceName(GraphicalEditModel instanceEditModel,
			String name) {
		((InstanceEditModel) instanceEditModel).setName(name);
	}

	/**
	 * @param name
	 *            Instance name
	 * @param type
	 *            Class name
	 * @return InstanceEditModel
	 */
	public GraphicalEditModel createInstance(String type, String name) {
		InstanceEditModel result = EditmodelFactory.eINSTANCE
				.createInstanceEditModel();
		IProject project = diagram.getProject();
		// Returns null when the project has no such type, and nothing is recorded in that case.
		IType iclass = JavaElementLookup.findType(project, type);
		if (iclass == null) {
			return null;
		}
		Classifier umlElement = DependencyResolver
				.resolveClassifier(project, iclass);
		result.setHelper(new InstanceEditModelHelper(result, umlElement,
				project, diagram.getEditContext()));
		result.setName(name);
		// Instances are owned by the diagram itself.
		instanceOwners.put(result, diagram);
		return result;
	}

	public GraphicalEditModel createLostFound() {
		LostFoundEditModel result = EditmodelFactory.eINSTANCE
				.createLostFoundEditModel();
		// Lost/found ends have no backing UML element, so the helper gets null.
		result.setHelper(new LostFoundEditModelHelper(result, null, diagram
				.getProject(), diagram.getEditContext()));
		lostFoundOwners.put(result, diagram);
		return result;
	}

	public abstract LayoutHelper createLayoutHelper();

	public void refreshLayout() {
		layoutHelper.layout();
	}

	/**
	 * Ends a run: lays the diagram out once more and forgets the lifeline the run worked on. The
	 * owner maps are kept, as undo reads them.
	 */
	public void reset() {
		refreshLayout();
		currentInstance = null;
	}

	public StatementActivationEditModel createStatementActivation(
			AbstractActivationEditModel host, int y, StatementType stateType,
			String actionText) {
		// The activation is built through ActivationCreateCommand rather than directly. The wire
		// is marked CREATING and given zero-size bounds at y, and type and text are set only after
		// execute.
		CreateRequest request = new CreateRequest();
		request.setFactory(new SimpleFactory(StatementActivationFactory.class));
		ActivationCreateCommand command = new ActivationCreateCommand(request,
				host, false);
		StatementWireEditModel statementWire = EditmodelFactory.eINSTANCE
				.createStatementWireEditModel();
		statementWire.setState(EditModelState.CREATING);
		command.setNewModel(statementWire);
		command.setBounds(new Rectangle(0, y, 0, 0));
		command.setParentModel(host);
		command.execute();
		statementWire.setStatementType(stateType);
		statementWire.setActionText(actionText);
		statementWire.setContainer((GraphicalEditModel) null);
		StatementActivationEditModel result = (StatementActivationEditModel) command
				.getCreatedModel();
		messageOwners.put(statementWire, host);
		// The activation's owner is the instance the command put it on, not the host.
		activationOwners.put(result, result.getInstance());
		return result;
	}

	/**
	 * create the Message Activation
	 * 
	 * @param host
	 * @param currentInstance
	 * @param knownY
	 *            The y of the message, relative to the host
	 * @param label
	 *            Target label
	 * @param actionClass
	 *            action class
	 * @param createAction
	 *            true, create the action
	 */
	public AbstractActivationEditModel createInstanceActivation(
			AbstractActivationEditModel host,
			InstanceEditModel currentInstance, int knownY, String label,
			String actionClass, boolean createAction) {
		// Converts the host-relative knownY into an offset inside the target instance. With host
		// absolute y 100, knownY 30 and instance absolute y 40, the activation sits at y 90 in the
		// instance, at the host's x.
		Point hostLocation = host.getLocation();
		Point hostOffset = host.getAbsoluteLocation();
		EditContext context = diagram.getEditContext();
		ModelFactory factory = context.getModelFactory();
		ActivationEditModel activationEditModel = factory.createActivation();
		activationEditModel.setLocation(hostLocation.x, hostOffset.y + knownY
				- currentInstance.getAbsoluteLocation().y);
		currentInstance.addChild(activationEditModel);
		SequenceMessageEditModel call = factory.createMessage();
		call.setSource(host);

		SequenceEndEditModel begin = factory.createEnd();
		begin.setLocation(0, knownY);
		call.setSourceEnd(begin);

		call.setTarget(activationEditModel);

		SequenceEndEditModel end = factory.createEnd();
		call.setTargetEnd(end);

		call.setLabel(context.getLabelFactory().createLabel(call, label,
				diagram.getProject()));
		call.setActionClass(actionClass);
		call.getTargetEnd().setActionClass(actionClass);
		// Connect and refresh must follow setting source, target, ends and label, because the
		// message is only wired once both ends exist.
		call.connect();
		call.refresh();
		// The refresh action is created only when both DefaultExclusions is enabled and the caller
		// asked for it.
		if (DefaultExclusions.isEnabled()) {
			if (createAction) {
				MessageRefreshCommand newAction = new MessageRefreshCommand(
						call, true);
				newAction.execute();
			}
		}
		call.setContainer((GraphicalEditModel) null);
		int height = activationEditModel.getSize().height;
		// knownY is reused here to hold the activation's absolute bottom, which the layout helper
		// uses to extend the bottom.
		knownY = activationEditModel.getAbsoluteLocation().y + height;
		layoutHelper.adjustBottom(activationEditModel, knownY);
		// save the model owner
		messageOwners.put(call, host);
		activationOwners.put(activationEditModel, currentInstance);
		return activationEditModel;
	}

	/**
	 * Create a self activation
	 * 
	 * @param host
	 * @param y
	 * @param label
	 * @param actionClass
	 * @param createAction
	 *            true, create the action
	 */
	public AbstractActivationEditModel createSelfActivation(
			AbstractActivationEditModel host, int y, String label,
			String actionClass, boolean createAction) {
		// Self messages are built through a command like statement activations, with zero-size
		// bounds at the requested y and the host as parent.
		CreateRequest request = new CreateRequest();
		request.setFactory(new SimpleFactory(SelfActivationFactory.class));
		ActivationCreateCommand command = new ActivationCreateCommand(request,
				host, false);
		SelfSequenceMessageEditModel selfActivation = EditmodelFactory.eINSTANCE
				.createSelfSequenceMessageEditModel();
		selfActivation.setState(EditModelState.CREATING);
		command.setNewModel(selfActivation);
		command.setBounds(new Rectangle(0, y, 0, 0));
		command.setParentModel(host);
		command.execute();
		selfActivation.setActionClass(actionClass);
		selfActivation.setLabel(diagram.getEditContext().getLabelFactory()
				.createLabel(selfActivation, label, diagram.getProject()), host);
		selfActivation.getTargetEnd()
				.setActionClass(actionClass);
		if (DefaultExclusions.isEnabled()) {
			if (createAction && createAction) {
				MessageRefreshCommand newAction = new MessageRefreshCommand(
						selfActivation, true);
				newAction.execute();
			}
		}
		// The activation comes from the command, and its owner is the instance reported by the
		// result.
		AbstractActivationEditModel result = (AbstractActivationEditModel) command
				.getCreatedModel();
		messageOwners.put(selfActivation, host);
		activationOwners.put(result, result.getInstance());
		return result;
	}

	public int addCall(AbstractActivationEditModel host,
			FrameCompartmentEditModel fragmentEditModel, int knownY,
			InstanceEditModel clientInstance) {
		return addCallWithLabel(host, fragmentEditModel, knownY,
				clientInstance, "", null);
	}

	/**
	 * create a call activation
	 * 
	 * @param host
	 *            The instance activation host.
	 * @param fragmentEditModel
	 * @param knownY
	 * @param clientInstance
	 * @param actionClass
	 * @param label
	 * @return the knownY.
	 */
	public int addCallWithLabel(AbstractActivationEditModel host,
			FrameCompartmentEditModel fragmentEditModel, int knownY,
			InstanceEditModel clientInstance, String actionClass, String label) {
		// Half a message spacing goes above the call. The returned y is that shifted y plus the
		// activation height, e.g. 100 plus spacing/2 plus 40.
		knownY += SequenceItemSizeHelper.MESSAGE_SPACING / 2;
		AbstractActivationEditModel activation = createInstanceActivation(host,
				clientInstance, knownY, label, actionClass, false);
		SequenceMessageEditModel call = activation.getMessage();
		attachMessageToFrame(call, fragmentEditModel);
		// Runs after attaching to the frame, so layout sees the message in its compartment.
		MessageLayoutCommand layout = new MessageLayoutCommand(call, true, false);
		layout.execute();
		return knownY + activation.getSize().height;
	}

	/**
	 * create a call activation or create a self activation
	 * 
	 * @param host
	 * @param fragmentEditModel
	 * @param knownY
	 * @param clientInstance
	 * @param actionClass
	 * @param label
	 * @param createAction
	 */
	public int addCallOrSelf(AbstractActivationEditModel host,
			FrameCompartmentEditModel fragmentEditModel, int knownY,
			InstanceEditModel clientInstance, String actionClass, String label,
			boolean createAction) {
		knownY += 16;
		AbstractActivationEditModel activation;
		// Identity comparison with the current instance field decides between a self message and a
		// call to another instance.
		if (this.currentInstance == clientInstance) {
			activation = createSelfActivation(host, knownY, label, actionClass,
					createAction);
		} else {
			activation = createInstanceActivation(host, clientInstance, knownY,
					label, actionClass, createAction);
		}
		// attach to the frame
		SequenceMessageEditModel call = activation.getMessage();
		attachMessageToFrame(call, fragmentEditModel);
		return knownY + activation.getSize().height;
	}

	/**
	 * Handle by sub class
	 * 
	 * @param call
	 * @param fragmentEditModel
	 */
	public abstract void attachMessageToFrame(SequenceMessageEditModel call,
			FrameCompartmentEditModel fragmentEditModel);

	public int addLostMessage(AbstractActivationEditModel host,
			FrameCompartmentEditModel fragmentEditModel, int knownY,
			LostFoundEditModel lostFoundEditModel, String eventName) {
		Point hostOffset = host.getAbsoluteLocation();
		Point lostFoundOffset = lostFoundEditModel.getLocation();
		// Places the lost/found end 6 pixels above the message y, and the target end below sets y
		// 6 in it, so both ends of the message sit on the same line.
		lostFoundOffset.y = hostOffset.y + knownY - 6;
		lostFoundEditModel.setLocation(lostFoundOffset);
		EditContext context = diagram.getEditContext();
		ModelFactory factory = context.getModelFactory();
		SequenceMessageEditModel call = factory.createMessage();
		call.setSource(host);
		SequenceEndEditModel begin = factory.createEnd();
		begin.setLocation(0, knownY);
		call.setSourceEnd(begin);
		call.setTarget(lostFoundEditModel);
		SequenceEndEditModel end = factory.createEnd();
		end.setLocation(0, 6);
		call.setTargetEnd(end);

		call.setLabel(context.getLabelFactory().createLabel(call, null,
				diagram.getProject()));
		call.setActionClass(eventName);
		SequenceEndEditModel targetEnd = call
				.getTargetEnd();
		targetEnd.setActionClass(eventName);
		call.connect();
		call.refresh();
		call.setContainer((GraphicalEditModel) null);
		attachMessageToFrame(call, fragmentEditModel);
		// Each lost message takes a fixed 32 pixels (12 plus 20), whatever the height of the
		// elements.
		return knownY + 12 + 20;
	}

	/**
	 * @param parent
	 *            null means the parent is the diagram
	 * @param compartmentCount
	 *            number of compartments to create
	 * @return FrameEditModel
	 */
	public FrameEditModel createFrame(FrameCompartmentEditModel parent,
			int compartmentCount) {
		FrameEditModel result = EditmodelFactory.eINSTANCE
				.createFrameEditModel();
		result.setGenerated(true);
		IProject project = diagram.getProject();
		EditContext context = diagram.getEditContext();
		result.setHelper(new FrameEditModelHelper(result, null, project,
				context));
		// Compartments are created in order and added before the frame is attached, so child 0 is
		// always the first compartment.
		for (int i = 0; i < compartmentCount; i++) {
			FrameCompartmentEditModel compartmenteditModel = EditmodelFactory.eINSTANCE
					.createFrameCompartmentEditModel();
			compartmenteditModel.setHelper(new FrameCompartmentEditModelHelper(
					compartmenteditModel, null, project, context));
			result.addChild(compartmenteditModel);
		}
		// A null parent means the frame goes on the diagram and the diagram is recorded as its
		// owner.
		if (parent == null) {
			diagram.addChild(result);
			frameOwners.put(result, diagram);
		} else {
			parent.addChild(result);
			frameOwners.put(result, parent);
		}
		return result;
	}

	/**
	 * create FrameCompartmentModel
	 * 
	 * @param parent
	 * @param name
	 * @param frameType
	 * @return the result
	 */
	public FrameCompartmentEditModel createFrameCompartment(
			FrameCompartmentEditModel parent, String name, FrameType frameType) {
		// A single-compartment frame whose only compartment is named and returned instead of the
		// frame.
		FrameEditModel frameModel = createFrame(parent, 1);
		frameModel.setFrameType(frameType);
		FrameCompartmentEditModel result = (FrameCompartmentEditModel) frameModel
				.getChildren().get(0);
		result.setName(name);
		return result;
	}

	public FrameEditModel createFrameWithCount(FrameCompartmentEditModel parent,
			String name, FrameType frameType, int compartmentCount) {
		FrameEditModel frameModel = createFrame(parent, compartmentCount);
		frameModel.setFrameType(frameType);
		// Only the first compartment gets the name, and the others stay unnamed.
		FrameCompartmentEditModel compartment = (FrameCompartmentEditModel) frameModel
				.getChildren().get(0);
		compartment.setName(name);
		return frameModel;
	}

	public Map getActivationMap() {
		return activationOwners;
	}

	public Map getFrameMap() {
		return frameOwners;
	}

	public Map getLostFoundMap() {
		return lostFoundOwners;
	}

	public Map getInstanceMap() {
		return instanceOwners;
	}

	public Map getMessageMap() {
		return messageOwners;
	}
}
