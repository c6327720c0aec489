/*
 * Lays out a sequence diagram activation from an already analyzed array of statements rather than
 * from syntax nodes. buildActivations starts at the given time position outside any frame.
 * buildStatements walks the statements in order, drawing creation and call messages and opening
 * alternative or condition frames whose compartments receive nested statements by recursion. Each
 * step returns the position below what it drew, and the next statement continues from there. The
 * inherited removal and selection sets, item map and conflict map decide which statements draw,
 * which instance they target and which guard they carry.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.jre.statement.IConditionBlock;
import com.obvelin.uml.common.jre.statement.IIfGroup;
import com.obvelin.uml.common.jre.statement.IMethodCall;
import com.obvelin.uml.common.jre.statement.INew;
import com.obvelin.uml.common.jre.statement.IStatement;
import com.obvelin.uml.common.jre.statement.IValue;
import com.obvelin.uml.ui.editors.editmodel.AbstractActivationEditModel;
import com.obvelin.uml.ui.editors.editmodel.FrameCompartmentEditModel;
import com.obvelin.uml.ui.editors.editmodel.FrameEditModel;
import com.obvelin.uml.ui.editors.editmodel.FrameType;
import com.obvelin.uml.ui.editors.editmodel.InstanceEditModel;

import org.eclipse.core.runtime.IProgressMonitor;

public class StatementActivationBuilder extends StatementAnalysisTask
    implements ActivationBuilder {
    
    private ActivationDiagramEditor builder;
    
    public StatementActivationBuilder(ActivationDiagramEditor builder,
            IStatement[] statements) {
        super(builder, statements);
        this.builder = builder;
        
    }
    
    /**
     * The top level passes a null compartment, so statements outside any condition are placed with
     * no frame; the final position is not handed back to the caller.
     */
    public void buildActivations(final AbstractActivationEditModel act, final int startTimePosition,
             final IProgressMonitor monitor) {
        int timePosition = startTimePosition;
        timePosition = buildStatements(this.statements, act, timePosition,
                null, monitor);
        
    }
    
    /**
     * Returns the position below the last drawn item; removed or selected statements and statement
     * types without a case add no height.
     */
    private int buildStatements(IStatement[] statements,
            final AbstractActivationEditModel act,
            int timePosition, FrameCompartmentEditModel compartment,
            final IProgressMonitor monitor) {
        for (int i = 0; i < statements.length; i++) {
            IStatement s = statements[i];
            
            // The monitor may be null and advances once per statement at every nesting level, not
            // once per top-level statement.
            if (monitor != null) {
                monitor.worked(1);
            }
            InstanceEditModel instance;
            switch (s.getStatementType()) {
                case 23: // object creation
                    INew newObject = (INew) s;
                    // Removed or selected statements draw nothing and keep the position.
                    if (!getItemsToRemove().contains(s)
                            && !getSelectedItems().contains(s)) {
                        instance = (InstanceEditModel) getItemMap().get(s);
                        String operation = newObject.getDisplayName();
                        String guardText = (String) getConflictingItems().get(newObject);
                        timePosition = builder.addCallWithLabel(act,
                                compartment, timePosition, instance, operation, guardText);
                        // Creation messages take 50 units of height; plain calls below take 16.
                        timePosition += 50;
                    }
                    
                    break;
                case 5: // method call
                    IMethodCall methodCall = (IMethodCall) s;
                    if (!getItemsToRemove().contains(s)
                            && !getSelectedItems().contains(s)) {
                        // Calls built from statements are always drawn with no return value.
                        boolean isReturnValue = false;
                        instance = (InstanceEditModel) getItemMap().get(s);
                        String operation = methodCall.getDisplayName();
                        String guardText = (String) getConflictingItems().get(methodCall);
                        timePosition = builder.addCallOrSelf(act,
                                compartment, timePosition, instance, operation, guardText, isReturnValue);
                        timePosition += 16;
                    }
                    break;
                case 8: // if group
                    IIfGroup ifGroup = (IIfGroup) s;
                    IConditionBlock[] blocks = ifGroup.getBlocks();
                    AbstractActivationEditModel subAct = act;
                    
                    // Blocks holding only a return get no compartment; if every block is like
                    // that, no frame is created and the position does not move.
                    int returnOnlyBlocksTreated = StatementAnalysisTask
                            .countReturnOnlyBlocks(blocks);
                    FrameEditModel subCompartment;
                    if (blocks.length != returnOnlyBlocksTreated) {
                        // The compartment count equals the kept blocks: with three blocks of which
                        // one holds only a return, the frame gets two compartments.
                        subCompartment = builder.createFrame(
                                compartment, blocks.length - returnOnlyBlocksTreated);
                        subCompartment.setFrameType(FrameType.ALTERNATIVE);
                        FrameCompartmentEditModel cpt;
                        // made counts only kept blocks, so in that example blocks 0 and 2 fill
                        // compartments 0 and 1.
                        int made = 0;
                        for (int j = 0; j < blocks.length; j++) {
                            IConditionBlock block = blocks[j];
                            
                            if (StatementAnalysisTask.isReturnOnlyBlock(block)) {
                                continue;
                            }
                            
                            IValue condition = block.getCondition();
                            cpt = (FrameCompartmentEditModel) subCompartment.getCompartments().get(made++);
                            // A block without a condition, such as a final else, leaves its
                            // compartment without condition text.
                            if (condition != null) {
                                cpt.setCondition(condition.toString());
                            }
                            if (condition != null) {
                                // Each compartment starts 50 units below where the previous block
                                // ended; nested statements still draw on the same activation.
                                timePosition = buildStatements(
                                        block.getStatements(),
                                        subAct,
                                        timePosition + 50,
                                        cpt, monitor);
                            } else {
                                timePosition = buildStatements(
                                        block.getStatements(),
                                        subAct,
                                        timePosition + 50,
                                        cpt, monitor);
                            }
                        }
                    }
                    break;
                case 11: // single condition blocks
                case 12:
                case 13:
                    IConditionBlock nonGroupedBlock = (IConditionBlock) s;
                    IValue condition = nonGroupedBlock.getCondition();
                    // The condition text is read without a null check, so these blocks must carry
                    // a condition; each gets its own condition compartment inside the current one.
                    FrameCompartmentEditModel cpt = builder.createFrameCompartment(
                            compartment, condition.toString(),
                            FrameType.CONDITION);
                    // The block's statements start 50 units below the current position.
                    timePosition = buildStatements(nonGroupedBlock
                                    .getStatements(),
                            act,
                            timePosition + 50,
                            cpt, monitor);
                    break;
                default:
                    break;
            }
            // Runs after every statement, including skipped ones and types without a case.
            act.refresh();
        }
        return timePosition;
    }
}
