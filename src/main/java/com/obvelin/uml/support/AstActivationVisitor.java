/*
 * Walks a Java method body's syntax tree and turns the calls, instance creations, returns and
 * throws it finds into messages on a sequence diagram activation, moving a vertical time position
 * down as each one is placed. visitNode dispatches on the node type and hands each child to the
 * abstract visitChild in Java evaluation order. It feeds each returned position into the next
 * child, so every step starts where the previous one ended. The add methods use the inherited maps
 * and sets to find the target for a node, skip nodes marked for removal or selected, and look up
 * any guard text before asking the editor to draw the message.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.AbstractActivationEditModel;
import com.obvelin.uml.ui.editors.editmodel.FrameCompartmentEditModel;
import com.obvelin.uml.ui.editors.editmodel.InstanceEditModel;
import com.obvelin.uml.ui.editors.editmodel.LostFoundEditModel;

import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ArrayCreation;
import org.eclipse.jdt.core.dom.ArrayInitializer;
import org.eclipse.jdt.core.dom.AssertStatement;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CastExpression;
import org.eclipse.jdt.core.dom.CatchClause;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.ConstructorInvocation;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.InstanceofExpression;
import org.eclipse.jdt.core.dom.LabeledStatement;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.ParenthesizedExpression;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.SuperConstructorInvocation;
import org.eclipse.jdt.core.dom.SuperMethodInvocation;
import org.eclipse.jdt.core.dom.SynchronizedStatement;
import org.eclipse.jdt.core.dom.ThrowStatement;
import org.eclipse.jdt.core.dom.TryStatement;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;

/**
 * Subclasses supply visitChild, which decides how to descend into each child, and buildActivations
 * from ActivationBuilder, which this class leaves unimplemented.
 */
public abstract class AstActivationVisitor extends MethodBodyModeler implements ActivationBuilder {
    /**
     * The editor that draws messages and frames; the same object is also handed to the superclass
     * constructor.
     */
    public ActivationDiagramEditor builder;
    
    public AstActivationVisitor(ActivationDiagramEditor builder,
            MethodDeclaration method) {
        super(builder, method);
        this.builder = builder;
    }
    
    /**
     * Descends into one child node: it receives the current time position and must return the
     * position after everything the child drew, so the caller can continue from there. It is
     * called with null for absent children such as a missing initializer or finally block.
     */
    public abstract int visitChild(ASTNode astNode, AbstractActivationEditModel act, int timePosition, FrameCompartmentEditModel compartment);
    
    /**
     * Returns the time position after drawing the node and its children, or the given position
     * unchanged for null and for node kinds that draw nothing. Node types without a case throw
     * IllegalStateException, so any other node kind met in a method body makes the walk fail with
     * that exception.
     */
    public int visitNode(ASTNode astNode, AbstractActivationEditModel act, int timePosition, FrameCompartmentEditModel compartment) {
        // Optional children (an array creation without initializer, a return without value, an
        // absent finally block) are passed down without checks, so null must leave the position as
        // it is.
        if (astNode == null) {
            return timePosition;
        }
        switch (astNode.getNodeType()) {
            case ASTNode.ARRAY_INITIALIZER:
                ArrayInitializer ai = (ArrayInitializer) astNode;
                for (ASTNode exp : (List<ASTNode>) ai.expressions()) {
                    timePosition = visitChild(exp, act, timePosition, compartment);
                }
                break;
            case ASTNode.ARRAY_CREATION:
                ArrayCreation ac = (ArrayCreation) astNode;
                // The initializer is drawn first, and the creation message is placed at the
                // position where the initializer ended; the creation itself then takes 50 more
                // units of height.
                int instantiationTime = visitChild(ac.getInitializer(), act, timePosition, compartment);
                // The instance lifeline for this creation is looked up in the inherited item map,
                // keyed by the creation node itself.
                InstanceEditModel instance = (InstanceEditModel) getItemMap().get(ac);
                timePosition = builder.addCall(act,
                        compartment, instantiationTime, instance);
                timePosition += 50;
                break;
            case ASTNode.INFIX_EXPRESSION:
                InfixExpression ie = (InfixExpression) astNode;
                ASTNode left = ie.getLeftOperand();
                ASTNode right = ie.getRightOperand();
                // Operands are visited left to right, then the extended operands of a chain such
                // as a + b + c, matching Java evaluation order so calls appear on the timeline in
                // the order they run.
                timePosition = visitChild(left, act, timePosition, compartment);
                timePosition = visitChild(right, act, timePosition, compartment);
                for (ASTNode exp : (List<ASTNode>) ie.extendedOperands()) {
                    timePosition = visitChild(exp, act, timePosition, compartment);
                }
                break;
            case ASTNode.CLASS_INSTANCE_CREATION:
                ClassInstanceCreation cic = (ClassInstanceCreation) astNode;
                // Constructor arguments are evaluated before the object exists, so their calls are
                // drawn above the creation message.
                for (ASTNode exp : (List<ASTNode>) cic.arguments()) {
                    timePosition = visitChild(exp, act, timePosition, compartment);
                }
                instance = (InstanceEditModel) getItemMap().get(cic);
                // the returned position is only used to detect whether a message was added
                int providedTimePosition = addConstructorCall(act, compartment,
                        timePosition, instance, astNode, cic.resolveConstructorBinding());
                // The 50 units are added to the position from before the call, not to the returned
                // one: with timePosition 100, a returned 130 gives 150, while a returned 100
                // leaves 100.
                if (providedTimePosition != timePosition) {
                    timePosition += 50;
                }
                break;
            case ASTNode.CAST_EXPRESSION:
                CastExpression ce = (CastExpression) astNode;
                // Only the cast operand can draw anything; the cast itself adds a fixed 16 units
                // of height.
                timePosition = visitChild(ce.getExpression(), act, timePosition, compartment);
                instance= (InstanceEditModel) getItemMap().get(ce);
                timePosition += 16;
                break;
            case ASTNode.CONSTRUCTOR_INVOCATION:
                ConstructorInvocation constructorInvocation = (ConstructorInvocation) astNode;
                for (ASTNode exp : (List<ASTNode>) constructorInvocation.arguments()) {
                    timePosition = visitChild(exp, act, timePosition, compartment);
                }
                // A this(...) call is drawn as an ordinary call message after its arguments,
                // labeled from the constructor binding.
                timePosition = addMethodCall(act, compartment,
                        timePosition, constructorInvocation, constructorInvocation.resolveConstructorBinding());
                break;
            case ASTNode.SUPER_CONSTRUCTOR_INVOCATION:
                SuperConstructorInvocation superConstructorInvocation=(SuperConstructorInvocation)astNode;
                // For outer.super(...) the qualifying expression is visited first, then the
                // arguments, then the message itself.
                timePosition = visitChild(superConstructorInvocation.getExpression(), act, timePosition, compartment);
                for(ASTNode exp :(List<ASTNode>)superConstructorInvocation.arguments()){
                    timePosition = visitChild(exp, act, timePosition, compartment);
                }
                timePosition = addMethodCall(act, compartment,
                        timePosition, superConstructorInvocation, superConstructorInvocation.resolveConstructorBinding());
                break;
            case ASTNode.CATCH_CLAUSE: {
                org.eclipse.jdt.core.dom.CatchClause cc = (CatchClause) astNode;
                Block b = cc.getBody();
                // Only the catch body is walked; the exception declaration draws nothing.
                timePosition = visitChild(b, act, timePosition, compartment);
            }
            break;
            case ASTNode.EXPRESSION_STATEMENT:
                org.eclipse.jdt.core.dom.ExpressionStatement es = (ExpressionStatement) astNode;
                timePosition = visitChild(es.getExpression(), act, timePosition, compartment);
                break;
            case ASTNode.LABELED_STATEMENT:
                org.eclipse.jdt.core.dom.LabeledStatement l = (LabeledStatement) astNode;
                timePosition = visitChild(l.getBody(), act, timePosition, compartment);
                break;
            case ASTNode.METHOD_INVOCATION:
                org.eclipse.jdt.core.dom.MethodInvocation method = (MethodInvocation) astNode;
                // A call marked for removal is skipped whole, receiver and arguments included,
                // whereas addMethodCall only leaves out the message itself.
                if (getItemsToRemove().contains(method)) {
                    break;
                }
                // A receiver chain such as a().b() draws the inner call before the outer one,
                // since a() runs first.
                if (method.getExpression() != null) {
                    timePosition = visitChild(method.getExpression(), act, timePosition, compartment);
                }
                for (ASTNode exp : (List<ASTNode>) method.arguments()) {
                    timePosition = visitChild(exp, act, timePosition, compartment);
                }
                timePosition = addMethodCall(act, compartment,
                        timePosition, method, method.resolveMethodBinding());
                break;
            case ASTNode.PARENTHESIZED_EXPRESSION:
                org.eclipse.jdt.core.dom.ParenthesizedExpression pe = (ParenthesizedExpression) astNode;
                timePosition = visitChild(pe.getExpression(), act, timePosition, compartment);
                break;
            case ASTNode.RETURN_STATEMENT:
                org.eclipse.jdt.core.dom.ReturnStatement r = (org.eclipse.jdt.core.dom.ReturnStatement) astNode;
                // The returned value is computed before control leaves, so its calls come above
                // the Return message.
                timePosition = visitChild(r.getExpression(), act, timePosition, compartment);
                timePosition = addLostFoundMessage(act, compartment,
                        timePosition, astNode, "Return");
                break;
            case ASTNode.ASSIGNMENT:
                org.eclipse.jdt.core.dom.Assignment assignment = (Assignment) astNode;
                // The left-hand side is visited first, so calls inside an array index or field
                // receiver come above those of the right-hand side.
                timePosition = visitChild(assignment.getLeftHandSide(), act, timePosition, compartment);
                timePosition = visitChild(assignment.getRightHandSide(), act, timePosition, compartment);
                break;
            case ASTNode.BLOCK:
                org.eclipse.jdt.core.dom.Block block = (Block) astNode;
                for (ASTNode sm : (List<ASTNode>) block.statements()) {
                    timePosition = visitChild(sm, act, timePosition, compartment);
                }
                break;
            case ASTNode.SUPER_METHOD_INVOCATION:
                org.eclipse.jdt.core.dom.SuperMethodInvocation smi = (SuperMethodInvocation) astNode;
                for (ASTNode exp : (List<ASTNode>) smi.arguments()) {
                    timePosition = visitChild(exp, act, timePosition, compartment);
                }
                timePosition = addMethodCall(act, compartment,
                        timePosition, smi, smi.resolveMethodBinding());
                break;
            case ASTNode.TRY_STATEMENT:
                org.eclipse.jdt.core.dom.TryStatement ts = (TryStatement) astNode;
                // Body, each catch clause and the finally block are laid out one after another on
                // the same activation, with no frame around them.
                timePosition = visitChild(ts.getBody(), act, timePosition, compartment);
                for (org.eclipse.jdt.core.dom.CatchClause catchClause : (List<CatchClause>) ts
                        .catchClauses()) {
                    timePosition = visitChild(catchClause, act, timePosition, compartment);
                }
                Block finallyBlock = ts.getFinally();
                timePosition = visitChild(finallyBlock, act, timePosition, compartment);
                break;
            case ASTNode.THROW_STATEMENT:
                org.eclipse.jdt.core.dom.ThrowStatement ths = (ThrowStatement) astNode;
                // As with return, the thrown expression, often a new exception, is drawn before
                // the Throw exception message.
                timePosition = visitChild(ths.getExpression(), act, timePosition, compartment);
                timePosition = addLostFoundMessage(act, compartment,
                        timePosition, astNode, "Throw exception");
                break;
            case ASTNode.ASSERT_STATEMENT:
                org.eclipse.jdt.core.dom.AssertStatement as = (AssertStatement) astNode;
                timePosition = visitChild(as.getExpression(), act, timePosition, compartment);
                // The message part of assert cond : msg may be absent and is then passed down as
                // null.
                timePosition = visitChild(as.getMessage(), act, timePosition, compartment);
                break;
            case ASTNode.VARIABLE_DECLARATION_FRAGMENT:
                org.eclipse.jdt.core.dom.VariableDeclarationFragment vdf = (VariableDeclarationFragment) astNode;
                // Only the initializer of a declared variable can draw; a fragment without one
                // passes null down.
                timePosition = visitChild(vdf.getInitializer(), act, timePosition, compartment);
                break;
            case ASTNode.VARIABLE_DECLARATION_STATEMENT:
                org.eclipse.jdt.core.dom.VariableDeclarationStatement vds = (VariableDeclarationStatement) astNode;
                for (org.eclipse.jdt.core.dom.VariableDeclarationFragment frag : (List<VariableDeclarationFragment>) vds
                        .fragments()) {
                    timePosition = visitChild(frag, act, timePosition, compartment);
                }
                break;
            case ASTNode.INSTANCEOF_EXPRESSION:
                org.eclipse.jdt.core.dom.InstanceofExpression iof = (InstanceofExpression) astNode;
                // The right operand is a type and draws nothing, so only the tested expression is
                // walked.
                timePosition = visitChild(iof.getLeftOperand(), act, timePosition, compartment);
                break;
            // The node kinds from here on draw nothing and leave the position unchanged; listing
            // them keeps them out of the default branch's exception.
            case ASTNode.BLOCK_COMMENT:
                break;
            case ASTNode.FIELD_ACCESS:
                break;
            case ASTNode.BOOLEAN_LITERAL:
                break;
            case ASTNode.LINE_COMMENT:
                break;
            case ASTNode.NULL_LITERAL:
                break;
            case ASTNode.SUPER_FIELD_ACCESS:
                break;
            case ASTNode.SIMPLE_NAME:
                break;
            case ASTNode.SWITCH_CASE:
                break;
            case ASTNode.NUMBER_LITERAL:
                break;
            case ASTNode.THIS_EXPRESSION:
                break;
            case ASTNode.TYPE_LITERAL:
                break;
            case ASTNode.QUALIFIED_NAME:
                break;
            case ASTNode.ARRAY_ACCESS:
                break;
            case ASTNode.BREAK_STATEMENT:
                break;
            case ASTNode.CHARACTER_LITERAL:
                break;
            case ASTNode.CONTINUE_STATEMENT:
                break;
            case ASTNode.POSTFIX_EXPRESSION:
                break;
            case ASTNode.PREFIX_EXPRESSION:
                break;
            case ASTNode.EMPTY_STATEMENT:
            // Lambda bodies, method references, switch expressions, yields, local types and
            // pattern instanceof are not descended into, so calls inside them produce no messages.
            case ASTNode.TYPE_DECLARATION_STATEMENT:
            case ASTNode.LAMBDA_EXPRESSION:
            case ASTNode.EXPRESSION_METHOD_REFERENCE:
            case ASTNode.TYPE_METHOD_REFERENCE:
            case ASTNode.SUPER_METHOD_REFERENCE:
            case ASTNode.CREATION_REFERENCE:
            case ASTNode.SWITCH_EXPRESSION:
            case ASTNode.YIELD_STATEMENT:
            case ASTNode.TEXT_BLOCK:
            case ASTNode.PATTERN_INSTANCEOF_EXPRESSION:
                break;

            case ASTNode.STRING_LITERAL:
                break;
            case ASTNode.SYNCHRONIZED_STATEMENT:
                org.eclipse.jdt.core.dom.SynchronizedStatement ss = (SynchronizedStatement) astNode;
                // The lock expression is not walked; only the synchronized body can draw.
                timePosition = visitChild(ss.getBody(), act, timePosition, compartment);
                break;
            default:
                // The message names the numeric node type, its class and its source text, so the
                // construct that hit this branch can be found.
                throw new IllegalStateException(
                        "nodetype " + astNode.getNodeType() + " is "
                                + astNode.getClass() + " not done : "
                                + astNode.toString());
        }
        // Runs once for each node that has a case, including every nested node reached through
        // visitChild.
        act.refresh();
        return timePosition;
    }
    
    /**
     * Draws a labeled creation message to the given instance and returns the editor's new
     * position. It returns the unchanged position when the node is removed or selected, when the
     * binding did not resolve, or when no instance is known; callers compare the result with their
     * input to tell these cases apart.
     */
    public int addConstructorCall(AbstractActivationEditModel act,
            FrameCompartmentEditModel compartment, int timePosition,
            InstanceEditModel targetInstance, ASTNode method,
            IMethodBinding binding) {
        if (itemsToRemove.contains(method)
                || selectedItems.contains(method)) {
            return timePosition;
        }
        if (binding == null || targetInstance == null) {
            return timePosition;
        }
        // The label is derived from the resolved binding together with the diagram's project.
        String operation = getOperationName(builder.getDiagram().getProject(), binding);
        // Guard text is whatever the conflict map holds for this node, and may be null.
        String guardText = (String) conflictingItems.get(method);
        // An implicit default constructor gets no guard text, even when the conflict map has an
        // entry for it.
        if (binding.isDefaultConstructor()) {
            guardText = null;
        }
        return builder.addCallWithLabel(act,
                compartment, timePosition, targetInstance, operation, guardText);
    }
    
    /**
     * Draws a lost message labeled with the given operation name, ending at the node registered
     * for the target, and returns the editor's new position; removed or selected targets leave the
     * position unchanged.
     */
    public int addLostFoundMessage(AbstractActivationEditModel act,
            FrameCompartmentEditModel compartment, int timePosition,
            ASTNode target, String operationName) {
        if (itemsToRemove.contains(target)
                || selectedItems.contains(target)) {
            return timePosition;
        }
        String guardText = (String) conflictingItems.get(target);
        // The end node comes from itemIndex, not from the item map used to find call targets.
        LostFoundEditModel endNode = (LostFoundEditModel) itemIndex.get(target);
        timePosition = builder.addLostMessage(act, compartment, timePosition,
                endNode, operationName);
        return timePosition;
        
    }
    
    /**
     * Draws a call to the instance mapped to the node through the editor's addCallOrSelf and
     * returns the new position. Removed or selected nodes, and nodes with no mapped instance,
     * leave the position unchanged.
     */
    public int addMethodCall(AbstractActivationEditModel act,
            FrameCompartmentEditModel compartment, int timePosition,
            ASTNode method, IMethodBinding binding) {
        if (itemsToRemove.contains(method)
                || selectedItems.contains(method)) {
            return timePosition;
        }
        InstanceEditModel targetInstance = (InstanceEditModel) getItemMap().get(method);
        if (targetInstance == null) {
            return timePosition;
        }
        // Whether the binding returns a value is passed to the editor along with the label and
        // guard.
        boolean isReturnValue = returnsValue(binding);
        String operation = getOperationName(builder.getDiagram().getProject(), binding);
        String guardText = (String) conflictingItems.get(method);
        return builder.addCallOrSelf(act, compartment, timePosition,
                targetInstance, operation, guardText, isReturnValue);
        
    }
}
