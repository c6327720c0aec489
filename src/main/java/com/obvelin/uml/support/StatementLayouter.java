/*
 * Walks a statement tree and builds activation edit models for it, stacking them down the diagram.
 * layoutChildren switches on each statement's type code: creations and calls go straight to the
 * edit-model factory, and control blocks go through layoutBlock, which nests a statement
 * activation and recurses into its children. Every step returns the next free y, so the caller
 * threads curY through in order. Creations and calls found in the items-to-remove or selected sets
 * are skipped.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.jre.statement.IBlock;
import com.obvelin.uml.common.jre.statement.IConditionBlock;
import com.obvelin.uml.common.jre.statement.IIfGroup;
import com.obvelin.uml.common.jre.statement.IMethodCall;
import com.obvelin.uml.common.jre.statement.INew;
import com.obvelin.uml.common.jre.statement.IStatement;
import com.obvelin.uml.common.jre.statement.ISwitch;
import com.obvelin.uml.common.jre.statement.ISwitchCase;
import com.obvelin.uml.common.jre.statement.IValue;
import com.obvelin.uml.ui.editors.editmodel.AbstractActivationEditModel;
import com.obvelin.uml.ui.editors.editmodel.InstanceEditModel;
import com.obvelin.uml.ui.editors.editmodel.StatementActivationEditModel;
import com.obvelin.uml.ui.editors.editmodel.StatementType;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Lays out the activations of a list of statements.
 */
public class StatementLayouter extends StatementAnalysisTask implements ActivationBuilder{
		
		/**
		 * Creates every call, creation and statement activation this layouter adds.
		 */
		private ActivationDiagramEditor editModelFactory;
		public StatementLayouter(ActivationDiagramEditor editModelFactory, IStatement[] statements) {
			super(editModelFactory, statements);
			this.editModelFactory = editModelFactory;
		}
		/**
		 * Only this top-level pass gets the monitor; nested passes get null, so only top-level
		 * statements tick it.
		 */
		public void buildActivations(AbstractActivationEditModel model, int y, IProgressMonitor monitor) {
			layoutChildren(statements, model, y, monitor);
		}

		
		private void layoutChildren(IStatement[] statements,
				AbstractActivationEditModel model, int y, IProgressMonitor monitor) {
			// Running y in the parent; each branch hands back the next free position.
			int curY = y;
			IStatement preStatement = null;
			for (int i = 0; i < statements.length; i++) {
				IStatement statement = statements[i];
				if (monitor != null) {
					monitor.worked(1);
				}
				switch (statement.getStatementType()) {
				case 23: // object creation
					INew newStatement = (INew) statement;
					if (!getItemsToRemove().contains(statement)
							&& !getSelectedItems().contains(statement)) {
						InstanceEditModel newModel = (InstanceEditModel) getItemMap()
								.get(statement);
						String shortName = newStatement.getDisplayName();
						String fullName = (String) getConflictingItems()
								.get(newStatement);
						curY = editModelFactory.addCallWithLabel(model, null,
								curY, newModel, shortName, fullName);
						// A creation leaves a 50 gap below the returned y; a method call leaves
						// 16.
						curY += 50;
					}
					break;
				case 5: // method call
					IMethodCall callStatement = (IMethodCall) statement;
					if (!getItemsToRemove().contains(statement)
							&& !getSelectedItems().contains(statement)) {
						InstanceEditModel newModel = (InstanceEditModel) getItemMap()
								.get(statement);
						String shortName = callStatement
								.getDisplayName();
						String fullName = (String) getConflictingItems()
								.get(callStatement);
						curY = editModelFactory.addCallOrSelf(model, null,
								curY, newModel, shortName, fullName, false);
						curY += 16;
					}
					break;
				// For if, else if, else with three blocks: block 0 gets an IF in model plus ELSE
				// E1, block 1 an IF in E1 plus ELSE E2, and the unconditioned block 2 lays its
				// statements straight into E2.
				case 8: // if group
					IIfGroup ifGroup = (IIfGroup) statement;
					IConditionBlock[] blocks = ifGroup.getBlocks();
					ModelHolder lastCaseModel = new ModelHolder();
					AbstractActivationEditModel preModel = model;
					for (int j = 0; j < blocks.length; j++) {
						IConditionBlock block = blocks[j];
						IValue value = block.getCondition();
						// A null condition marks the trailing else block.
						if (value != null) {
							curY = layoutBlock(block, preModel, curY,
									StatementType.IF, value.toString(), null);
							if (j != blocks.length - 1) {
								curY = layoutBlock(null, preModel, curY,
										StatementType.ELSE, "", lastCaseModel);
							}
						} else {
							// The else body starts at y 50 inside the previous ELSE activation,
							// and curY is not advanced for it.
							layoutChildren(block.getStatements(), preModel, 50, null);
						}
						preModel = lastCaseModel.model;
					}
					break;
				// Loops each become one block activation labelled with their condition: 11, 12 and
				// 13 pick WHILE, DO and FOR.
				case 11:
					IConditionBlock whileGroup = (IConditionBlock) statement;
					curY = layoutBlock(whileGroup, model, curY,
							StatementType.WHILE, whileGroup.getCondition().toString(), null);
					break;
				case 12:
					IConditionBlock doGroup = (IConditionBlock) statement;
					curY = layoutBlock(doGroup, model, curY, StatementType.DO,
							doGroup.getCondition().toString(), null);
					break;
				case 13:
					IConditionBlock forGroup = (IConditionBlock) statement;
					curY = layoutBlock(forGroup, model, curY, StatementType.FOR,
							forGroup.getCondition().toString(), null);
					break;
				// Unlike layoutBlock, the switch sits at curY itself and its cases start 16 inside
				// it, each laid out through case 7.
				case 6: // switch
					ISwitch switchStatment = (ISwitch) statement;
					StatementActivationEditModel switchModel = editModelFactory
							.createStatementActivation(model, curY, StatementType.SWITCH,
									switchStatment.getValue().toString());
					layoutChildren(switchStatment.getCases(), switchModel, 16, null);
					IBlock defaultBlock = switchStatment.getDefaultCase();
					if (defaultBlock != null) {
						// The height is read after the cases are added, so the default activation
						// lands 16 below them.
						StatementActivationEditModel defaultModel = editModelFactory.createStatementActivation(switchModel, switchModel.getBounds().height + 16, StatementType.DEFAULT, null);
						layoutChildren(defaultBlock.getStatements(), defaultModel, 16, null);
					}
					// For curY 100 and a final switch height of 300, the next statement starts at
					// 416.
					curY = curY + switchModel.getBounds().height + 16;
					break;
				case 7: // switch case
					IBlock switchCase = (IBlock) statement;
					curY = layoutBlock(switchCase, model, curY, StatementType.CASE,
							((ISwitchCase) statement).getCaseValue() + "", null);
					break;
				}
				// Runs after every statement, including type codes that no case matches.
				model.refreshLayout();
			}
		}

		/**
		 * For curY 100 and a block height of 200, the activation sits at 150 and 400 is returned;
		 * a null block yields an empty activation, as used for ELSE.
		 */
		private int layoutBlock(IBlock block, AbstractActivationEditModel model,
				int curY, StatementType type, String text,
				ModelHolder modelHolder) {
			int result = curY+50;
			StatementActivationEditModel ifModel = editModelFactory
					.createStatementActivation(model, result, type, text);
			if (modelHolder != null) {
				modelHolder.model = ifModel;
			}
			if (block != null) {
				IStatement[] children = block.getStatements();
				layoutChildren(children, ifModel, 50, null);
			}
			return result + ifModel.getBounds().height + 50;
		}
	
}
