// Stand-in for the core modelling program (not rebuilt): a message between two lifelines' activations.
package com.obvelin.uml.ui.editors.editmodel;

public class SequenceMessageEditModel extends WireEditModel {

	private SequenceEndEditModel sourceEnd;

	private SequenceEndEditModel targetEnd;

	private Object label;

	private String actionClass;

	private Object element;

	private String name;

	private String guard;

	private String arguments;

	private String returnValue;

	private String documentation;

	private String stereotype;

	private EditModelState state;

	private StatementType statementType = StatementType.NONE;

	public void setSource(AbstractActivationEditModel source) {
		this.source = source;
	}

	public void setTarget(GraphicalEditModel target) {
		this.target = target;
	}

	public SequenceEndEditModel getSourceEnd() {
		return sourceEnd;
	}

	public void setSourceEnd(SequenceEndEditModel end) {
		this.sourceEnd = end;
	}

	public SequenceEndEditModel getTargetEnd() {
		return targetEnd;
	}

	public void setTargetEnd(SequenceEndEditModel end) {
		this.targetEnd = end;
	}

	public Object getLabel() {
		return label;
	}

	public void setLabel(Object label) {
		this.label = label;
	}

	public String getActionClass() {
		return actionClass;
	}

	public void setActionClass(String actionClass) {
		this.actionClass = actionClass;
	}

	/** The called Java method, when the label named one. */
	public Object getElement() {
		return element;
	}

	public void setElement(Object element) {
		this.element = element;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGuard() {
		return guard;
	}

	public void setGuard(String guard) {
		this.guard = guard;
	}

	public String getArguments() {
		return arguments;
	}

	public void setArguments(String arguments) {
		this.arguments = arguments;
	}

	public String getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}

	public String getDocumentation() {
		return documentation;
	}

	public void setDocumentation(String documentation) {
		this.documentation = documentation;
	}

	public String getStereotype() {
		return stereotype;
	}

	public void setStereotype(String stereotype) {
		this.stereotype = stereotype;
	}

	public EditModelState getState() {
		return state;
	}

	public void setState(EditModelState state) {
		this.state = state;
	}

	public StatementType getStatementType() {
		return statementType;
	}

	public void setStatementType(StatementType statementType) {
		this.statementType = statementType;
	}

	/** The activation or lifeline that receives the message. */
	public GraphicalEditModel getOwner() {
		return target;
	}

	/** Hooks the message to its ends: the sender lists it, a receiving activation is started by it. */
	public void connect() {
		if (source != null && !source.getConnections().contains(this)) {
			source.getConnections().add(this);
		}
		if (target instanceof AbstractActivationEditModel && ((AbstractActivationEditModel) target).getMessage() == null) {
			((AbstractActivationEditModel) target).setMessage(this);
		}
	}

	public void disconnect() {
		if (source != null) {
			source.getConnections().remove(this);
		}
		if (target instanceof AbstractActivationEditModel && ((AbstractActivationEditModel) target).getMessage() == this) {
			((AbstractActivationEditModel) target).setMessage(null);
		}
	}

	@Override
	public void refresh() {
		if (source instanceof AbstractActivationEditModel) {
			((AbstractActivationEditModel) source).refreshLayout();
		}
	}
}
