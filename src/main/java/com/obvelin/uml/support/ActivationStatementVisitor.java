/*
 * Walks a method body's statements in order and threads a y position through each visit:
 * buildActivations passes each top-level statement to visitChild and advances the monitor by one
 * per statement. Conditions, loops and switches become statement activations created by the
 * builder. Their bodies are visited recursively inside them, starting at y 50, and each such block
 * returns the position below itself plus a gap of 50. Any other node goes to visitNode. Empty
 * bodies create nothing and leave the position unchanged.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.AbstractActivationEditModel;
import com.obvelin.uml.ui.editors.editmodel.FrameCompartmentEditModel;
import com.obvelin.uml.ui.editors.editmodel.StatementActivationEditModel;
import com.obvelin.uml.ui.editors.editmodel.StatementType;

import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ConditionalExpression;
import org.eclipse.jdt.core.dom.DoStatement;
import org.eclipse.jdt.core.dom.EnhancedForStatement;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.SwitchCase;
import org.eclipse.jdt.core.dom.SwitchStatement;
import org.eclipse.jdt.core.dom.WhileStatement;

/**
 * Builds the classic-notation diagram of a method body from its source: each condition, loop and
 * switch becomes a statement activation nested in the activation that holds it, and the
 * statements inside are laid out in it, 50 below its top.
 */
public class ActivationStatementVisitor extends AstActivationVisitor implements ActivationBuilder {

	public ActivationStatementVisitor(ActivationDiagramEditor editor, MethodDeclaration declaration) {
		super(editor, declaration);
	}

	public void buildActivations(AbstractActivationEditModel act, int timePosition, IProgressMonitor monitor) {
		int currentPosition = timePosition;
		// Each statement's returned position is where the next one starts, so statements stack
		// downward.
		for (Iterator iter = getMethodDeclaration().getBody().statements().iterator(); iter.hasNext();) {
			monitor.worked(1);
			currentPosition = visitChild((ASTNode) iter.next(), act, currentPosition, null);
		}
	}

	@Override
	public int visitChild(ASTNode node, AbstractActivationEditModel act, int currentPosition,
			FrameCompartmentEditModel compartment) {
		// A missing branch, such as an if with no else, leaves the position unchanged.
		if (node == null) {
			return currentPosition;
		}
		switch (node.getNodeType()) {
		case ASTNode.IF_STATEMENT:
			IfStatement ifStatement = (IfStatement) node;
			currentPosition = layoutCondition(act, currentPosition, ifStatement.getThenStatement(),
					ifStatement.getElseStatement(), ifStatement.getExpression().toString());
			break;
		// A ternary is laid out like an if, with its two expressions as the branches.
		case ASTNode.CONDITIONAL_EXPRESSION:
			ConditionalExpression conditional = (ConditionalExpression) node;
			currentPosition = layoutCondition(act, currentPosition, conditional.getThenExpression(),
					conditional.getElseExpression(), conditional.getExpression().toString());
			break;
		case ASTNode.WHILE_STATEMENT:
			WhileStatement whileStatement = (WhileStatement) node;
			currentPosition = layoutStatement(whileStatement.getBody(), act, currentPosition, StatementType.WHILE,
					whileStatement.getExpression().toString());
			break;
		case ASTNode.DO_STATEMENT:
			DoStatement doStatement = (DoStatement) node;
			currentPosition = layoutStatement(doStatement.getBody(), act, currentPosition, StatementType.DO,
					doStatement.getExpression().toString());
			break;
		case ASTNode.FOR_STATEMENT:
			ForStatement forStatement = (ForStatement) node;
			// A for with no condition, as in for (;;), gets an empty label.
			currentPosition = layoutStatement(forStatement.getBody(), act, currentPosition, StatementType.FOR,
					forStatement.getExpression() == null ? "" : forStatement.getExpression().toString());
			break;
		case ASTNode.ENHANCED_FOR_STATEMENT:
			EnhancedForStatement enhancedFor = (EnhancedForStatement) node;
			// The label joins the parameter and the collection, for example "String s : names".
			currentPosition = layoutStatement(enhancedFor.getBody(), act, currentPosition, StatementType.FOR,
					enhancedFor.getParameter() + " : " + enhancedFor.getExpression());
			break;
		case ASTNode.SWITCH_STATEMENT:
			currentPosition = layoutSwitch((SwitchStatement) node, act, currentPosition);
			break;
		default:
			currentPosition = visitNode(node, act, currentPosition, compartment);
			break;
		}
		// Refreshed after each child so the activation's bounds include what was just added;
		// callers read heights from those bounds.
		act.refresh();
		return currentPosition;
	}

	private int layoutCondition(AbstractActivationEditModel act, int currentPosition, ASTNode thenStatement,
			ASTNode elseStatement, String expression) {
		// Nothing is drawn only when both branches are empty. If only the else has content,
		// layoutStatement skips the empty then body and only an ELSE activation is made.
		if (isEmptyBody(thenStatement) && isEmptyBody(elseStatement)) {
			return currentPosition;
		}
		currentPosition = layoutStatement(thenStatement, act, currentPosition, StatementType.IF, expression);
		if (!isEmptyBody(elseStatement)) {
			// The else block starts below the if block with its own gap of 50, and its label is
			// empty.
			currentPosition = layoutStatement(elseStatement, act, currentPosition, StatementType.ELSE, "");
		}
		return currentPosition;
	}

	/** A statement activation 50 below the position, holding the body; returns the position below it. */
	private int layoutStatement(ASTNode body, AbstractActivationEditModel act, int currentPosition,
			StatementType type, String text) {
		if (isEmptyBody(body)) {
			return currentPosition;
		}
		// Example: at position 100 the block's top is 150; with a body 80 high, the return is 150
		// + 80 + 50 = 280.
		int result = currentPosition + 50;
		StatementActivationEditModel statement = builder.createStatementActivation(act, result, type, text);
		// Child positions are relative to the new activation, so the body starts at 50 wherever
		// the block sits. The returned position is unused; the height is read from the bounds
		// afterwards.
		visitChild(body, statement, 50, null);
		return result + statement.getBounds().height + 50;
	}

	private int layoutSwitch(SwitchStatement switchStatement, AbstractActivationEditModel act, int currentPosition) {
		if (isEmptyBody(switchStatement)) {
			return currentPosition;
		}
		int result = currentPosition + 50;
		StatementActivationEditModel switchModel = builder.createStatementActivation(act, result,
				StatementType.SWITCH, switchStatement.getExpression().toString());
		StatementActivationEditModel caseModel = null;
		// Cases stack inside the switch activation from y 16, each one 16 below the bottom of the
		// previous case.
		int casePosition = 16;
		int position = 0;
		for (Iterator iter = switchStatement.statements().iterator(); iter.hasNext();) {
			ASTNode statement = (ASTNode) iter.next();
			if (statement instanceof SwitchCase) {
				if (caseModel != null) {
					// A case's height is read only when the next label arrives, after its
					// statements have been visited into it. Example: a first case at 16 that is 40
					// high puts the next case at 16 + 40 + 16 = 72.
					casePosition += caseModel.getBounds().height + 16;
				}
				SwitchCase switchCase = (SwitchCase) statement;
				caseModel = builder.createStatementActivation(switchModel, casePosition,
						switchCase.isDefault() ? StatementType.DEFAULT : StatementType.CASE,
						switchCase.isDefault() ? null : switchCase.expressions().toString());
				// Statements under a case start at y 16 within that case's activation.
				position = 16;
			} else if (caseModel != null) {
				position = visitChild(statement, caseModel, position, null);
			}
		}
		// Refreshed before its height is read, so the height includes every case.
		switchModel.refresh();
		return result + switchModel.getBounds().height + 50;
	}
}
