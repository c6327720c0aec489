package com.obvelin.uml.std.external.profile;

/**
 * Contains types, i.e. constants which can be interpreted by the profiles.
 * 
 * The types are stored as constants referencing the diagram type
 *
 */
public interface Types {
	/** Class Diagram type */
	public static final int CLASS_DIAGRAM = 1;
	/** Sequence Diagram type */
	public static final int SEQUENCE_DIAGRAM = 2;
	/** Statechart (State Diagram) type */
	public static final int STATE_DIAGRAM = 4;
	/** UseCase Diagram type */
	public static final int USECASE_DIAGRAM = 8;
	/** Collaboration Diagram type */
	public static final int COLLABORATION_DIAGRAM = 16;
	/** Activity Diagram type */
	public static final int ACTIVITY_DIAGRAM = 32;
	/** Object Diagram type */
	public static final int OBJECT_DIAGRAM = 64;
	/** Component Diagram type */
	public static final int COMPONENT_DIAGRAM = 128;
	/** Deployment Diagram type */
	public static final int DEPLOYMENT_DIAGRAM = 256;

	//Class Diagram Types
	/** Class Diagram - class element type */
	public static final int CLASS_DIAGRAM_CLASS = 1;
	/** Class Diagram - interface element type */
	public static final int CLASS_DIAGRAM_INTERFACE = 2;
	/** Class Diagram - operation element type */
	public static final int CLASS_DIAGRAM_OPERATION = 4;
	/** Class Diagram - property element type */
	public static final int CLASS_DIAGRAM_PROPERTY = 8;
	/** Class Diagram - association element type */
	public static final int CLASS_DIAGRAM_ASSOCIATION = 16;
	/** Class Diagram - package element type */
	public static final int CLASS_DIAGRAM_PACKAGE = 32;
	/** Class Diagram - dependency element type */
	public static final int CLASS_DIAGRAM_DEPENDENCY = 32;
	/** Class Diagram - enumeration element type */
	public static final int CLASS_DIAGRAM_ENUMERATION = 64;
	/** Class Diagram - enumeration literal element type */
	public static final int CLASS_DIAGRAM_ENUMERATION_LITERAL = 128;
	/** Class Diagram - primitive type element type */
	public static final int CLASS_DIAGRAM_PRIMITIVE_TYPE = 256;
	/** Class Diagram - generalization element type */
	public static final int CLASS_DIAGRAM_GENERALIZATION = 512;

	//UseCase Diagram Types
	/** UseCase Diagram - Actor element type */
	public static final int USECASE_DIAGRAM_ACTOR = 1;
	/** UseCase Diagram - UseCase element type */
	public static final int USECASE_DIAGRAM_USECASE = 2;
	/** UseCase Diagram - Generalization element type */
	public static final int USECASE_DIAGRAM_GENERALIZATION = 4;
	/** UseCase Diagram - Include element type */
	public static final int USECASE_DIAGRAM_INCLUDE = 8;
	/** UseCase Diagram - Extend element type */
	public static final int USECASE_DIAGRAM_EXTEND = 16;
	/** UseCase Diagram - Association element type */
	public static final int USECASE_DIAGRAM_ASSOCIATION = 32;

	//Deployment Diagram Types
	/** Deployment Diagram  - Node element type */
	public static final int DEPLOYMENT_DIAGRAM_NODE = 1;
	/** Deployment Diagram  - Component element type */
	public static final int DEPLOYMENT_DIAGRAM_COMPONENT = 2;
	/** Deployment Diagram  - Artifact element type */
	public static final int DEPLOYMENT_DIAGRAM_ARTIFACT = 4;

	//Activity Diagram Types
	/** Activity Diagram  - Activity element type */
	public static final int ACTIVITY_DIAGRAM_ACTIVITY = 1;
	/** Activity Diagram  - Action element type */
	public static final int ACTIVITY_DIAGRAM_ACTION = 2;
	/** Activity Diagram  - Fork element type */
	public static final int ACTIVITY_DIAGRAM_FORK = 4;
	/** Activity Diagram  - Join element type */
	public static final int ACTIVITY_DIAGRAM_JOIN = 8;
	/** Activity Diagram  - Transition element type */
	public static final int ACTIVITY_DIAGRAM_TRANSITION = 16;
	/** Activity Diagram  - SignalSending element type */
	public static final int ACTIVITY_DIAGRAM_SIGNALSENDING = 32;
	/** Activity Diagram  - Start element type */
	public static final int ACTIVITY_DIAGRAM_START = 64;
	/** Activity Diagram  - End element type */
	public static final int ACTIVITY_DIAGRAM_END = 128;
	/** Activity Diagram  - Decision element type */
	public static final int ACTIVITY_DIAGRAM_DECISION = 256;

	//Sequence Diagram Types
	/** Sequence Diagram - Actor element type */
	public static final int SEQUENCE_DIAGRAM_ACTOR = 1;
	/** Sequence Diagram - Lifeline element type */
	public static final int SEQUENCE_DIAGRAM_INSTANCE = 2;
	/** Sequence Diagram - Frame element type */
	public static final int SEQUENCE_DIAGRAM_FRAME = 4;
	/** Sequence Diagram - Message element type */
	public static final int SEQUENCE_DIAGRAM_MESSAGE = 8;

	public static final int NONE = 0;

	//======================================================================
	// String representations of the diagram types

	/** ClassDiagram as String */
	public static final String STR_CLASS_DIAGRAM = "classDiagram";//$NON-NLS-1$
	/** ClassDiagram Class Element as String */
	public static final String STR_CLASS_DIAGRAM_CLASS = "class";//$NON-NLS-1$
	/** ClassDiagram Interface Element as String */
	public static final String STR_CLASS_DIAGRAM_INTERFACE = "interface";//$NON-NLS-1$
	/** ClassDiagram Operation Element as String */
	public static final String STR_CLASS_DIAGRAM_OPERATION = "operation";//$NON-NLS-1$
	/** ClassDiagram Property Element as String */
	public static final String STR_CLASS_DIAGRAM_PROPERTY = "property";//$NON-NLS-1$
	/** ClassDiagram Association Element as String */
	public static final String STR_CLASS_DIAGRAM_ASSOCIATION = "association";//$NON-NLS-1$
	/** ClassDiagram PrimitiveType Element as String */
	public static final String STR_CLASS_DIAGRAM_PRIMITIVE_TYPE = "primitiveType"; //$NON-NLS-1$

	/** UsecaseDiagram as String */
	public static final String STR_USECASE_DIAGRAM = "usecaseDiagram";//$NON-NLS-1$
	/** UsecaseDiagram Actor Element as String */
	public static final String STR_USECASE_DIAGRAM_ACTOR = "actor";//$NON-NLS-1$
	/** UsecaseDiagram UseCase Element as String */
	public static final String STR_USECASE_DIAGRAM_USECASE = "usecase";//$NON-NLS-1$

	/** SequenceDiagram as String */
	public static final String STR_SEQUENCE_DIAGRAM = "sequenceDiagram";//$NON-NLS-1$
	/** StateDiagram as String */
	public static final String STR_STATE_DIAGRAM = "stateDiagram"; //$NON-NLS-1$
	/** CollaborationDiagram as String */
	public static final String STR_COLLABORATION_DIAGRAM = "collaborationDiagram"; //$NON-NLS-1$
	/** ActivityDiagram as String */
	public static final String STR_ACTIVITY_DIAGRAM = "activityDiagram"; //$NON-NLS-1$
	/** ObjectDiagram as String */
	public static final String STR_OBJECT_DIAGRAM = "objectDiagram"; //$NON-NLS-1$
	/** COMPONENT_DIAGRAM as String */
	public static final String STR_COMPONENT_DIAGRAM = "componentDiagram"; //$NON-NLS-1$
	/** DeploymentDiagram as String */
	public static final String STR_DEPLOYMENT_DIAGRAM = "deploymentDiagram"; //$NON-NLS-1$

}
