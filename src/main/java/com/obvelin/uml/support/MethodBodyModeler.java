/*
 * Builds a sequence-diagram model from one method's body by walking its statements as a JDT syntax
 * tree. performOperation hands each top-level statement to translateNode, a recursive switch over
 * node kinds. Along the way it creates or reuses instance models through the editor context, keeps
 * them in instancesByName under their source text, and records each call, creation or return in
 * the shared item collections in visiting order. The operation-lookup helpers attach a label to
 * each recorded call. AllRecordedChecker later reads selectedItems and itemsToRemove to tell
 * whether every recordable node under a statement has been handled.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;
import com.obvelin.uml.ui.editors.editmodel.InstanceEditModel;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.ArrayCreation;
import org.eclipse.jdt.core.dom.ArrayInitializer;
import org.eclipse.jdt.core.dom.AssertStatement;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CastExpression;
import org.eclipse.jdt.core.dom.CatchClause;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.ConditionalExpression;
import org.eclipse.jdt.core.dom.ConstructorInvocation;
import org.eclipse.jdt.core.dom.DoStatement;
import org.eclipse.jdt.core.dom.EnhancedForStatement;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.InstanceofExpression;
import org.eclipse.jdt.core.dom.LabeledStatement;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.ParenthesizedExpression;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.SuperConstructorInvocation;
import org.eclipse.jdt.core.dom.SuperMethodInvocation;
import org.eclipse.jdt.core.dom.SwitchStatement;
import org.eclipse.jdt.core.dom.SynchronizedStatement;
import org.eclipse.jdt.core.dom.ThrowStatement;
import org.eclipse.jdt.core.dom.TryStatement;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.WhileStatement;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Operation;

/**
 * Translates the statements of a method body into diagram model objects,
 * recording each AST node with its corresponding model object.
 */
public class MethodBodyModeler extends AbstractDiagramSelection {

    /**
     * The method whose body is translated; performOperation, getResultCode and isReady read its
     * body or binding, so it must carry a body and, for isReady, resolved bindings.
     */
    private MethodDeclaration declaration;

    /**
     * Keeps the editor through the superclass, which supplies context and the shared item
     * collections used below, and stores the declaration to be walked.
     */
    public MethodBodyModeler(ActivationDiagramEditor activationDiagramEditor, MethodDeclaration methodDecl) {
        super(activationDiagramEditor);
        this.declaration = methodDecl;
    }

    public MethodDeclaration getMethodDeclaration() {
        return declaration;
    }

    /**
     * Builds the key stored in conflictingItems for a recorded call. It goes from the binding to
     * the declaring classifier in the project model, then to the matching UML operation, and asks
     * DependencyLabelService for its label. Each failed step yields null instead of throwing: no
     * binding, no Java element for the method, or no operation found.
     */
    private String getMethodKey(IMethodBinding methodBinding) {
        if (methodBinding == null) {
            return null;
        }

        IProject project = context.getDiagram().getProject();
        Classifier cls = ProjectModelUtils.findClassifier(project, (IType) methodBinding.getDeclaringClass().getJavaElement());
        IMethod method = (IMethod) methodBinding.getJavaElement();
        if (method == null) {
            return null;
        }

        Operation op = findOperation(cls, method);
        if (op == null) {
            return null;
        }
        return DependencyLabelService.getDefault().getLabel(project, op);
    }

    /**
     * Catches any exception from the model lookup and treats it as not found, so a call that
     * cannot be matched still gets recorded, with a null key.
     */
    private Operation findOperation(Classifier cls, IMethod method) {
        Operation op = null;
        try {
            op = EmfResources.findOperation(cls, method);
        } catch (Exception e) {
            // ignore
        }
        return op;
    }

    /**
     * Follows the same binding-to-classifier-to-operation path as getMethodKey, but returns the
     * operation's display name from EmfResources instead of a dependency label; it returns null at
     * the same points.
     */
    public String getOperationName(IProject project, IMethodBinding methodBinding) {
        if (methodBinding == null) {
            return null;
        }
        Classifier cls = ProjectModelUtils.findClassifier(project,
                (IType) methodBinding.getDeclaringClass().getJavaElement());
        IMethod method = (IMethod) methodBinding.getJavaElement();
        if (method == null) {
            return null;
        }
        Operation op = findOperation(cls, method);
        if (op == null) {
            return null;
        }
        return EmfResources.getOperationName(op);
    }

    /**
     * Walks only the top-level statements, reporting one unit of work for each. That is the same
     * count getResultCode returns, so a monitor sized from it ends full.
     */
    @Override
    public void performOperation(IProgressMonitor monitor) {
        List<Statement> statements = declaration.getBody().statements();
        for (Iterator<Statement> iter = statements.iterator(); iter.hasNext();) {
            monitor.worked(1);
            translateNode(iter.next());
        }
    }

    /**
     * Central recursive translator. It returns the instance model the node evaluates to, or null
     * when the node has no value worth showing. Child nodes are translated before the parent is
     * recorded, so argument and receiver calls land in orderedItems ahead of the call that uses
     * them. A null node, such as a missing else branch or finally block, returns null at once.
     */
    @SuppressWarnings("unchecked")
    private GraphicalEditModel translateNode(ASTNode node) {
        GraphicalEditModel result = null;
        if (node == null) {
            return null;
        }
        switch (node.getNodeType()) {
        case ASTNode.BLOCK:
            List<Statement> list = ((Block) node).statements();
            for (Iterator<Statement> iterator = list.iterator(); iterator.hasNext();) {
                translateNode(iterator.next());
            }
            break;
        case ASTNode.EXPRESSION_STATEMENT:
            // wrapper around a complete expression
            result = translateNode((ASTNode) ((ExpressionStatement) node).getExpression());
            break;
        case ASTNode.RETURN_STATEMENT:
            ReturnStatement returnStatement = (ReturnStatement) node;
            result = translateNode(returnStatement.getExpression());
            // The returned expression is translated first, so calls inside it are ordered before
            // the return marker.
            recordReturnValue(returnStatement);
            break;
        case ASTNode.THROW_STATEMENT:
            translateNode(((ThrowStatement) node).getExpression());
            recordReturnValue(node);
            break;
        case ASTNode.ASSERT_STATEMENT:
            AssertStatement assertStatement = (AssertStatement) node;
            translateNode(assertStatement.getExpression());
            translateNode(assertStatement.getMessage());
            break;
        case ASTNode.VARIABLE_DECLARATION_STATEMENT:
            VariableDeclarationStatement fieldDeclaration = (VariableDeclarationStatement) node;
            List<VariableDeclarationFragment> fragments = fieldDeclaration.fragments();
            for (Iterator<VariableDeclarationFragment> iterator = fragments.iterator(); iterator.hasNext();) {
                translateNode(iterator.next());
            }
            break;
        // Only the loop body is walked. Calls in the initializer, condition or updaters of for,
        // while and do loops, and in if conditions, are not translated.
        case ASTNode.FOR_STATEMENT:
            ForStatement forStatement = (ForStatement) node;
            translateNode(forStatement.getBody());
            break;
        case ASTNode.ENHANCED_FOR_STATEMENT:
            EnhancedForStatement efor = (EnhancedForStatement) node;
            translateNode(efor.getBody());
            break;
        case ASTNode.IF_STATEMENT:
            IfStatement ifStatement = (IfStatement) node;
            translateNode(ifStatement.getThenStatement());
            translateNode(ifStatement.getElseStatement());
            break;
        case ASTNode.DO_STATEMENT:
            DoStatement doStatement = (DoStatement) node;
            translateNode(doStatement.getBody());
            break;
        case ASTNode.WHILE_STATEMENT:
            WhileStatement whileStatement = (WhileStatement) node;
            translateNode(whileStatement.getBody());
            break;
        case ASTNode.LABELED_STATEMENT:
            LabeledStatement label = (LabeledStatement) node;
            translateNode(label.getBody());
            break;
        // A switch body is a flat list that mixes case labels with statements. The labels fall
        // into the no-op group below.
        case ASTNode.SWITCH_STATEMENT:
            SwitchStatement switchStatement = (SwitchStatement) node;
            List<Statement> statements = switchStatement.statements();
            for (Iterator<Statement> iterator = statements.iterator(); iterator.hasNext();) {
                translateNode(iterator.next());
            }
            break;
        case ASTNode.TRY_STATEMENT:
            TryStatement tryStatement = (TryStatement) node;
            translateNode(tryStatement.getBody());
            List<CatchClause> cc = tryStatement.catchClauses();
            for (Iterator<CatchClause> iterator = cc.iterator(); iterator.hasNext();) {
                CatchClause catchClause = iterator.next();
                translateNode(catchClause);
            }
            translateNode(tryStatement.getFinally());
            break;
        case ASTNode.CATCH_CLAUSE:
            CatchClause catchClause = (CatchClause) node;
            translateNode(catchClause.getBody());
            break;
        case ASTNode.SYNCHRONIZED_STATEMENT:
            SynchronizedStatement syncStatement = (SynchronizedStatement) node;
            translateNode(syncStatement.getBody());
            break;
        case ASTNode.CONSTRUCTOR_INVOCATION:
            ConstructorInvocation constructor = (ConstructorInvocation) node;
            for (ASTNode arg : (List<ASTNode>) constructor.arguments()) {
                translateNode(arg);
            }
            // An explicit this(...) call has no receiver expression, so it is attributed to the
            // context's current instance after its arguments are translated.
            recordMethodCall(constructor, constructor.resolveConstructorBinding());
            break;
        case ASTNode.SUPER_CONSTRUCTOR_INVOCATION:
            SuperConstructorInvocation superConstructor = (SuperConstructorInvocation) node;
            translateNode(superConstructor.getExpression());
            for (ASTNode arg : (List<ASTNode>) superConstructor.arguments()) {
                translateNode(arg);
            }
            recordMethodCall(superConstructor, superConstructor.resolveConstructorBinding());
            break;
        case ASTNode.ASSIGNMENT:
            Assignment assign = (Assignment) node;
            // The left side is translated first. For a name it may create a typed instance under
            // that name, which the right-hand result then replaces. For example, in x = foo(), the
            // instance made for foo()'s return value is renamed "x" and cached under "x".
            translateNode(assign.getLeftHandSide());
            result = translateNode(assign.getRightHandSide());
            // A right side with no instance, such as a number literal, leaves the name's existing
            // mapping untouched.
            if (result == null) {
                return result;
            }
            switch (assign.getLeftHandSide().getNodeType()) {
            case ASTNode.SIMPLE_NAME:
            case ASTNode.QUALIFIED_NAME:
            case ASTNode.SUPER_FIELD_ACCESS:
            case ASTNode.FIELD_ACCESS:
                String name = assign.getLeftHandSide().toString();
                context.setInstanceName(result, name);
                instancesByName.put(name, result);
                break;
            default:
                // ignore
            }
            break;
        case ASTNode.METHOD_INVOCATION:
            MethodInvocation methodInvocation = (MethodInvocation) node;
            Expression expr = methodInvocation.getExpression();
            // With no receiver, as in an unqualified call like helper(), the call is attributed to
            // the current instance.
            if (expr == null) {
                // look for the local call
                recordMethodCall(methodInvocation,
                        methodInvocation.resolveMethodBinding());
            } else {
                // With a receiver, the call is recorded against the instance the receiver
                // evaluates to. When the receiver yields nothing, the call is not recorded at all.
                GraphicalEditModel receiver = translateNode(expr);
                if (receiver != null) {
                    uniqueItems.add(methodInvocation);
                    itemsByKey.put(methodInvocation, receiver);
                    orderedItems.add(receiver);
                    conflictingItems.put(methodInvocation, getMethodKey(methodInvocation.resolveMethodBinding()));
                }
            }
            for (ASTNode arg : (List<ASTNode>) methodInvocation.arguments()) {
                translateNode(arg);
            }
            // A non-void call produces a fresh unnamed instance of its erased return type. It
            // becomes named only if an assignment or declaration takes it. An unresolved type
            // gives "", which is not "void", so an instance is still requested for it.
            String type = qualifiedTypeName(methodInvocation);
            if (!type.equals("void")) {
                result = context.createInstance(type, "");
            }
            break;
        case ASTNode.SUPER_METHOD_INVOCATION:
            SuperMethodInvocation superMethodInvocation = (SuperMethodInvocation) node;
            for (ASTNode arg : (List<ASTNode>) superMethodInvocation.arguments()) {
                translateNode(arg);
            }
            recordMethodCall(superMethodInvocation,
                    superMethodInvocation.resolveMethodBinding());
            break;
        case ASTNode.INFIX_EXPRESSION:
            InfixExpression infixExpress = (InfixExpression) node;
            translateNode(infixExpress.getLeftOperand());
            translateNode(infixExpress.getRightOperand());
            for (ASTNode operand : (List<ASTNode>) infixExpress.extendedOperands()) {
                translateNode(operand);
            }
            break;
        case ASTNode.PARENTHESIZED_EXPRESSION:
            result = translateNode((ASTNode) ((ParenthesizedExpression) node).getExpression());
            break;
        case ASTNode.CAST_EXPRESSION:
            CastExpression cast = (CastExpression) node;
            translateNode(cast.getExpression());
            break;
        case ASTNode.INSTANCEOF_EXPRESSION:
            InstanceofExpression instanceOf = (InstanceofExpression) node;
            translateNode(instanceOf.getLeftOperand());
            break;
        // Array elements are found only by their source text, for example "a[1]", which matches
        // the names translateArrayInit registers. A miss returns null and creates nothing.
        case ASTNode.ARRAY_ACCESS:
            result = instancesByName.get(node.toString());
            break;
        case ASTNode.SIMPLE_NAME:
        case ASTNode.FIELD_ACCESS:
        case ASTNode.QUALIFIED_NAME:
        case ASTNode.SUPER_FIELD_ACCESS:
        case ASTNode.THIS_EXPRESSION:
            // A name, field access or this is looked up by its exact source text, so "this.x" and
            // "x" are separate keys. On a miss, an instance of the expression's type is created
            // with that text as its name and cached, so later uses of the same text resolve to it.
            String nameExpression = node.toString();
            result = instancesByName.get(nameExpression);
            if (result == null) {
                String nameQt = qualifiedTypeName((Expression) node);
                result = context.createInstance(nameQt, nameExpression);
                if (result != null) {
                    instancesByName.put(nameExpression, result);
                }
            }
            break;
        case ASTNode.CONDITIONAL_EXPRESSION:
            ConditionalExpression conditional = (ConditionalExpression) node;
            translateNode(conditional.getThenExpression());
            translateNode(conditional.getElseExpression());
            break;
        case ASTNode.CLASS_INSTANCE_CREATION:
            ClassInstanceCreation cic = (ClassInstanceCreation) node;
            for (ASTNode arg : (List<ASTNode>) cic.arguments()) {
                translateNode(arg);
            }
            // Arguments are translated before the creation itself, so instances built for them
            // come earlier in orderedItems.
            result = translateExpression(cic);
            conflictingItems.put(cic, getMethodKey(cic.resolveConstructorBinding()));
            itemsByKey.put(cic, result);
            orderedItems.add(result);
            break;
        case ASTNode.ARRAY_CREATION:
            ArrayCreation arrayCreation = (ArrayCreation) node;
            translateNode(arrayCreation.getInitializer());
            result = translateExpression(arrayCreation);
            break;
        case ASTNode.ARRAY_INITIALIZER:
            ArrayInitializer arrayInitializer = (ArrayInitializer) node;
            // Only an initializer written directly in a declaration, like int[] a = {p, q}, gets
            // indexed names. One inside new T[]{...} has an ArrayCreation parent and its elements
            // are translated without names.
            if (arrayInitializer.getParent().getNodeType() == ASTNode.VARIABLE_DECLARATION_FRAGMENT) {
                String varName = ((VariableDeclarationFragment) node.getParent()).getName().toString();
                translateArrayInit(arrayInitializer, varName);
            } else {
                List<Expression> init = arrayInitializer.expressions();
                for (Iterator<Expression> iterator = init.iterator(); iterator.hasNext();) {
                    translateNode(iterator.next());
                }
            }
            break;
        case ASTNode.VARIABLE_DECLARATION_FRAGMENT:
            VariableDeclarationFragment fragment = (VariableDeclarationFragment) node;
            // In Foo f = new Foo(), the creation's instance is renamed "f" and cached under "f". A
            // declaration with no initializer translates null and leaves nothing.
            result = translateNode(fragment.getInitializer());
            if (result == null) {
                break;
            }
            String varName = fragment.getName().toString();
            context.setInstanceName(result, varName);
            instancesByName.put(varName, result);
            break;
        case ASTNode.STRING_LITERAL:
            // Each literal occurrence creates a new instance named by its source text, quotes
            // included, and replaces any instance cached under the same text.
            result = context.createInstance("java.lang.String",
                    node.toString());
            instancesByName.put(node.toString(), result);
            break;
        case ASTNode.TYPE_LITERAL:
            result = context.createInstance("java.lang.Class",
                    node.toString());
            instancesByName.put(node.toString(), result);
            break;
        // Node kinds that produce no instance and record nothing. Listing them here keeps them out
        // of the default branch, which throws.
        case ASTNode.BOOLEAN_LITERAL:
        case ASTNode.BREAK_STATEMENT:
        case ASTNode.CHARACTER_LITERAL:
        case ASTNode.CONTINUE_STATEMENT:
        case ASTNode.NULL_LITERAL:
        case ASTNode.NUMBER_LITERAL:
        case ASTNode.POSTFIX_EXPRESSION:
        case ASTNode.PREFIX_EXPRESSION:
        case ASTNode.SWITCH_CASE:
        case ASTNode.LINE_COMMENT:
        case ASTNode.BLOCK_COMMENT:
        case ASTNode.EMPTY_STATEMENT:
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
        default:
            // Any node kind not handled above stops the whole translation with its type number,
            // class and source text.
            throw new IllegalStateException("nodetype "+ node.getNodeType() +" is "+ node.getClass() +" not done : "+ node.toString());
        }
        return result;
    }

    /**
     * Records a receiver-less call. The node is marked unique and mapped to the current instance,
     * that instance is appended to the ordered sequence, and the node is keyed by its operation
     * label, which may be null.
     */
    private void recordMethodCall(ASTNode methodCall, IMethodBinding binding) {
        InstanceEditModel instance = context.getCurrentInstance();
        uniqueItems.add(methodCall);
        itemsByKey.put(methodCall, instance);
        orderedItems.add(instance);
        conflictingItems.put(methodCall, getMethodKey(binding));
    }

    /**
     * Names each element of a declared array initializer by position, recursing for nested
     * initializers. For a declared as {p, {q, r}}, p is named "a[0]", and q and r become "a[1][0]"
     * and "a[1][1]". The expression varName+"["+index+++"]" uses index and then increments it. It
     * returns null in every case; the names it registers are its only output.
     */
    private GraphicalEditModel translateArrayInit(ArrayInitializer arrayInitializer, String varName) {
        GraphicalEditModel instance = null;
        int index = 0;
        for (Iterator<ASTNode> iterator = arrayInitializer.expressions().iterator(); iterator.hasNext();) {
            String name = varName +"["+index+++"]";
            ASTNode expression = iterator.next();
            if (expression.getNodeType() == ASTNode.ARRAY_INITIALIZER) {
                instance = translateArrayInit((ArrayInitializer) expression, name);
            } else {
                instance = translateNode(expression);
            }
            // The inner initializer returns null, so the "a[1]" slot itself gets no name; only its
            // leaf elements do.
            if (instance != null) {
                context.setInstanceName(instance, name);
                instancesByName.put(name, instance);
            }
        }
        return null;
    }

    /**
     * Creates an unnamed instance of the expression's erased type and records the expression
     * against it. When the context creates nothing, the expression is not recorded and null is
     * returned.
     */
    private GraphicalEditModel translateExpression(Expression expr) {
        String type = qualifiedTypeName(expr);
        GraphicalEditModel result = context.createInstance(type, "");
        if (result == null) {
            return null;
        }
        uniqueItems.add(expr);
        itemsByKey.put(expr, result);
        orderedItems.add(result);
        return result;
    }

    /**
     * Return and throw statements both end up here. Each gets a lost-found element from the
     * context, recorded in itemIndex and iterationOrder rather than in the collections the call
     * recorders use.
     */
    private GraphicalEditModel recordReturnValue(ASTNode returnStatement) {
        GraphicalEditModel result = context.createLostFound();
        if (result == null) {
            return null;
        }
        uniqueItems.add(returnStatement);
        itemIndex.put(returnStatement, result);
        iterationOrder.add(result);
        return result;
    }

    /**
     * Gives the fully qualified name of the expression's erased type, so List<String> yields
     * java.util.List. An unresolved binding yields "". An anonymous class is named after its
     * superclass, or after its first interface when there is no superclass, because it has no
     * usable name of its own.
     */
    private static String qualifiedTypeName(Expression expr) {
        ITypeBinding binding = expr.resolveTypeBinding();
        if (binding == null) {
            return "";
        }
        if (binding.isAnonymous()) {
            ITypeBinding superclass = binding.getSuperclass();
            if (superclass == null) {
                ITypeBinding[] interfaces = binding.getInterfaces();
                if (interfaces.length > 0) {
                    binding = interfaces[0];
                }
            } else {
                binding = superclass;
            }
        }
        return binding.getErasure().getQualifiedName();
    }

    /**
     * Top-level statement count of the body, matching the work units performOperation reports.
     */
    @Override
    public int getResultCode() {
        return declaration.getBody().statements().size();
    }

    /**
     * Returns true when every call, creation, cast or return inside the statement is already in
     * selectedItems or itemsToRemove. A null statement counts as true, and so does a statement
     * containing none of those node kinds.
     */
    public boolean isEmptyBody(ASTNode sourceStatement) {
        AllRecordedChecker checker = new AllRecordedChecker();
        if (sourceStatement == null) {
            return true;
        }
        sourceStatement.accept(checker);
        return checker.isAllRecorded();
    }

    /**
     * Depends only on the method's return type: a void method or an unresolved binding is never
     * ready.
     */
    @Override
    public boolean isReady() {
        return returnsValue(declaration.resolveBinding());
    }

    /**
     * Compares the return type's name with "void"; a null binding gives false.
     */
    public static boolean returnsValue(IMethodBinding methodBinding) {
        if (methodBinding == null) {
            return false;
        }
        return !methodBinding.getReturnType().getName().equals("void");
    }

    /**
     * Visitor over one statement that clears allRecorded on the first recordable node found in
     * neither selectedItems nor itemsToRemove. Only the node kinds overridden here are checked;
     * all others are traversed with the default behaviour.
     */
    private class AllRecordedChecker extends ASTVisitor {

        /**
         * Starts true, so a statement with no checked nodes passes. Once cleared, it is never set
         * back.
         */
        private boolean allRecorded = true;

        @Override
        public boolean visit(CastExpression in) {
            return checkRecorded(in);
        }

        @Override
        public boolean visit(ClassInstanceCreation in) {
            return checkRecorded(in);
        }

        @Override
        public boolean visit(ArrayCreation in) {
            return checkRecorded(in);
        }

        @Override
        public boolean visit(ConstructorInvocation in) {
            return checkRecorded(in);
        }

        @Override
        public boolean visit(SuperConstructorInvocation in) {
            return checkRecorded(in);
        }

        @Override
        public boolean visit(MethodInvocation in) {
            return checkRecorded(in);
        }

        @Override
        public boolean visit(ReturnStatement in) {
            return checkRecorded(in);
        }

        @Override
        public boolean visit(SuperMethodInvocation in) {
            return checkRecorded(in);
        }

        /**
         * Returning true keeps the visitor descending into a recorded node's children. Returning
         * false skips the subtree of an unrecorded node, since the result is already false.
         */
        private boolean checkRecorded(ASTNode in) {
            if (selectedItems.contains(in) || itemsToRemove.contains(in)) {
                return true;
            }
            allRecorded = false;
            return false;
        }

        public boolean isAllRecorded() {
            return allRecorded;
        }
    }

}
