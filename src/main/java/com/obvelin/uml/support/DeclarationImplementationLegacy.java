/*
 * Turns the statements of one method body into the frames of an activation diagram, walking the
 * body in order and threading a vertical position through each step. buildActivations feeds each
 * top-level statement to visitChild, which maps if statements and conditional expressions to OPT
 * or ALT frames and the four loop kinds to LOOP compartments, recursing into their bodies. Every
 * other statement goes to visitNode. Each call returns the position below what it produced, and
 * that value becomes the start of the next statement.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.AbstractActivationEditModel;
import com.obvelin.uml.ui.editors.editmodel.FrameCompartmentEditModel;
import com.obvelin.uml.ui.editors.editmodel.FrameEditModel;
import com.obvelin.uml.ui.editors.editmodel.FrameType;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ConditionalExpression;
import org.eclipse.jdt.core.dom.DoStatement;
import org.eclipse.jdt.core.dom.EnhancedForStatement;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.WhileStatement;

/**
 * This visitor will create the hierarchy
 * 
 */
public class DeclarationImplementationLegacy extends AstActivationVisitor {

	public DeclarationImplementationLegacy(ActivationDiagramEditor activitydiagramEditor, MethodDeclaration declaration) {
		super(activitydiagramEditor, declaration);
	}

	public void buildActivations(AbstractActivationEditModel activationEditModel, int startPosition, IProgressMonitor monitor) {
		// this visitor will visit the sequence of instruction
		// in the body of the method (vs. the siblings in the AST tree)
		List statements = getMethodDeclaration().getBody().statements();
		int currentPosition = startPosition;
		for (Iterator iter = statements.iterator(); iter.hasNext();) {
			ASTNode element = (ASTNode) iter.next();
			// One unit of monitor work per top-level statement; nested statements report none.
			monitor.worked(1);
			// The returned position starts the next statement, so statements stack downward.
			currentPosition = visitChild(element, activationEditModel, currentPosition, null);
		}
	}

	/**
	 * @see AstActivationVisitor#visitChild(org.eclipse.jdt.core.dom.ASTNode,
	 *      com.obvelin.uml.ui.editors.editmodel.AbstractActivationEditModel, int,
	 *      com.obvelin.uml.ui.editors.editmodel.FrameCompartmentEditModel)
	 */
	@Override
	public int visitChild(ASTNode node, AbstractActivationEditModel activationEditModel, int currentPosition,
			FrameCompartmentEditModel frameCompartment) {
		// A missing node, such as an absent else branch, leaves the position unchanged.
		if (node == null) {
			return currentPosition;
		}
		switch (node.getNodeType()) {
		case ASTNode.CONDITIONAL_EXPRESSION:
			ConditionalExpression conditionalExpression = (ConditionalExpression) node;
			currentPosition = buildConditionalFrame(activationEditModel, frameCompartment, currentPosition,
					conditionalExpression.getThenExpression(), conditionalExpression.getElseExpression(), conditionalExpression
							.getExpression().toString());
			break;
		case ASTNode.IF_STATEMENT:
			IfStatement ifStatement = (IfStatement) node;
			currentPosition = buildConditionalFrame(activationEditModel, frameCompartment, currentPosition,
					ifStatement.getThenStatement(), ifStatement.getElseStatement(), ifStatement.getExpression().toString());
			break;
		case ASTNode.DO_STATEMENT:
			DoStatement doStatement = (DoStatement) node;
			// Empty loop bodies produce no frame. Otherwise a LOOP compartment labelled with the
			// loop condition is created inside the enclosing compartment and the body is visited
			// 50 below the current position, so 200 becomes 250.
			if (!isEmptyBody(doStatement.getBody())) {
				FrameCompartmentEditModel loopBodyFrameCompartment = builder.createFrameCompartment(frameCompartment,
						doStatement.getExpression().toString(), FrameType.LOOP);
				currentPosition = visitChild(doStatement.getBody(), activationEditModel, currentPosition + 50,
						loopBodyFrameCompartment);
			}
			break;
		case ASTNode.FOR_STATEMENT:
			ForStatement forStatement = (ForStatement) node;
			if (!isEmptyBody(forStatement.getBody())) {
				FrameCompartmentEditModel loopBodyFrameCompartment = builder.createFrameCompartment(frameCompartment,
						forStatement.getExpression() == null ? "" : forStatement.getExpression().toString(), FrameType.LOOP);
				currentPosition = visitChild(forStatement.getBody(), activationEditModel, currentPosition + 50,
						loopBodyFrameCompartment);
			}
			break;
		case ASTNode.ENHANCED_FOR_STATEMENT:
			EnhancedForStatement enhancedForStatement = (EnhancedForStatement) node;
			if (!isEmptyBody(enhancedForStatement.getBody())) {
				// For an enhanced for, the label is the iterated expression rather than a
				// condition.
				FrameCompartmentEditModel loopBodyFrameCompartment = builder.createFrameCompartment(frameCompartment,
						enhancedForStatement.getExpression().toString(), FrameType.LOOP);
				currentPosition = visitChild(enhancedForStatement.getBody(), activationEditModel, currentPosition + 50,
						loopBodyFrameCompartment);
			}
			break;
		case ASTNode.WHILE_STATEMENT:
			WhileStatement whileStatement = (WhileStatement) node;
			if (!isEmptyBody(whileStatement.getBody())) {
				FrameCompartmentEditModel loopBodyFrameCompartment = builder.createFrameCompartment(frameCompartment,
						whileStatement.getExpression().toString(), FrameType.LOOP);
				currentPosition = visitChild(whileStatement.getBody(), activationEditModel, currentPosition + 50,
						loopBodyFrameCompartment);
			}
			break;
		// switch statements get no frame and no visitNode call, and the position is unchanged.
		case ASTNode.SWITCH_STATEMENT:
			break;
		default:
			// Anything else goes to visitNode inside the current compartment.
			currentPosition = visitNode(node, activationEditModel, currentPosition, frameCompartment);
			break;
		}
		// The edit model is refreshed after every node, nested ones included.
		activationEditModel.refresh();
		return currentPosition;
	}

	private int buildConditionalFrame(AbstractActivationEditModel activationEditModel,
			FrameCompartmentEditModel frameCompartment, int currentPosition, ASTNode thenStatement, ASTNode elseStatement,
			String expression) {
		// With both branches empty, no frame is made and the position stays as it was.
		boolean hasThenBody = !isEmptyBody(thenStatement);
		boolean hasElseBody = !isEmptyBody(elseStatement);
		if (!hasThenBody && !hasElseBody) {
			return currentPosition;
		}
		// A then branch alone gives a one-compartment OPT frame; any else branch, even with an
		// empty then, gives a two-compartment ALT frame.
		if (!hasElseBody) {
			FrameEditModel parent = builder.createFrameWithCount(frameCompartment, expression, FrameType.OPT, 1);
			FrameCompartmentEditModel frameCompartment2 = (FrameCompartmentEditModel) parent.getCompartments().get(0);
			currentPosition = visitChild(thenStatement, activationEditModel, currentPosition + 50, frameCompartment2);
		} else {
			FrameEditModel parent = builder.createFrameWithCount(frameCompartment, expression, FrameType.ALT, 2);
			FrameCompartmentEditModel thenFrameCompartment = (FrameCompartmentEditModel) parent.getCompartments().get(0);
			currentPosition = visitChild(thenStatement, activationEditModel, currentPosition + 50, thenFrameCompartment);
			FrameCompartmentEditModel elseFrameCompartment = (FrameCompartmentEditModel) parent.getCompartments().get(1);
			// The else branch starts 16 below where the then branch ended: from 100 the then
			// branch is visited at 150, and if it returns 230 the else starts at 246.
			currentPosition = visitChild(elseStatement, activationEditModel, currentPosition + 16, elseFrameCompartment);
		} 
		return currentPosition;
	}
}
