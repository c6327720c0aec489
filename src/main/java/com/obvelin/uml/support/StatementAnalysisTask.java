/*
 * Walks a method's parsed statements and turns each method or constructor call into a diagram
 * instance for an activation diagram. processStatements recurses through if groups, switches and
 * blocks; processCall works out which instance receives each call and registerCall records it in
 * the inherited maps and lists. Instances are reused by variable name through instancesByName, so
 * a constructor call must be processed before the calls made on it. The static helpers turn JDT
 * type signatures into type names, and findMethod loads the compiled form of a UML operation.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.common.jre.IClassifier;
import com.obvelin.uml.common.jre.IMethod;
import com.obvelin.uml.common.jre.JBcreReverseManager;
import com.obvelin.uml.common.jre.statement.IBlock;
import com.obvelin.uml.common.jre.statement.ICast;
import com.obvelin.uml.common.jre.statement.IClassName;
import com.obvelin.uml.common.jre.statement.ICondition;
import com.obvelin.uml.common.jre.statement.IConditionBlock;
import com.obvelin.uml.common.jre.statement.IIfGroup;
import com.obvelin.uml.common.jre.statement.ILocalVariable;
import com.obvelin.uml.common.jre.statement.IMethodCall;
import com.obvelin.uml.common.jre.statement.INew;
import com.obvelin.uml.common.jre.statement.IReturn;
import com.obvelin.uml.common.jre.statement.IStatement;
import com.obvelin.uml.common.jre.statement.ISwitch;
import com.obvelin.uml.common.jre.statement.IValue;
import com.obvelin.uml.common.jre.statement.IVariable;
import com.obvelin.uml.common.jre.utils.IdHelper;
import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IClassFile;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Operation;

public class StatementAnalysisTask extends AbstractDiagramSelection {
	public IStatement[] statements;

	/**
	 * Constructor for StatementAnalysisTask.
	 */
	public StatementAnalysisTask(ActivationDiagramEditor w, IStatement[] stats) {
		super(w);
		statements = stats;
	}

	@Override
	public void performOperation(final IProgressMonitor monitor) {
		processStatements(statements, monitor);
	}

	private void processStatements(IStatement[] stats, IProgressMonitor monitor) {
		// Only top-level statements tick the monitor, since nested calls pass null; this matches
		// getResultCode, which returns the top-level count.
		for (IStatement stat : stats) {
			if (monitor != null)
				monitor.worked(1);
			switch (stat.getStatementType()) {
			case 5:
			case 23: { // method or constructor call
				IMethodCall mc = (IMethodCall) stat;
				processCall(mc);
				// Each call is also mapped to its id from IdHelper, after it has been registered.
				conflictingItems.put(mc, IdHelper.getId(mc));
				break;
			}
			case 8: // if group
				IConditionBlock[] cBlocks = ((IIfGroup) stat).getBlocks();
				IStatement[] currentStats;
				for (int i = 0; i < cBlocks.length; i++) {
					IConditionBlock cBlock = cBlocks[i];
					// Method calls inside a condition are only marked for removal, not registered
					// as calls.
					processValue(cBlock.getCondition());
					currentStats = cBlock.getStatements();
					processStatements(currentStats, null);
				}
				break;
			case 6: // switch
				ISwitch sw = (ISwitch) stat;
				// The switch value is dropped from the registered items and marked for removal.
				itemsByKey.remove(sw.getValue());
				itemsToRemove.add(sw.getValue());

				// The cast through Object compiles for any array type, but it succeeds at run time
				// only if getCases really returns an IStatement array.
				processStatements((IStatement[]) (Object) sw.getCases(), null);
				IBlock def = sw.getDefaultCase();
				if (def != null) {
					processStatements(def.getStatements(), null);
				}
				break;
			case 7:
			case 11:
			case 12:
			case 13: // statement blocks
				currentStats = ((IBlock) stat).getStatements();
				processStatements(currentStats, null);
				break;
			default:
				break;
			}
		}
	}

	private void processCall(IMethodCall mc) {
		// A constructor call creates its own instance of the built type, with no name yet;
		// resolveVariableType may name it later.
		if (mc instanceof INew) {
			String elType = mc.getOwnerType();
			GraphicalEditModel elem = context.createInstance(elType, null);
			registerCall(mc, elem);
			return;
		}
		String elementName = null;
		String provider = null;
		IValue ref = mc.getReceiver();
		GraphicalEditModel val = null;
		// Each receiver kind gives a variable name, a type name or both; the default reads the
		// type from the receiver's signature.
		switch (ref.getStatementType()) {
		case 4: // local variable
			ILocalVariable lv = (ILocalVariable) ref;
			elementName = lv.getName();
			provider = resolveVariableType(lv);
			break;
		case 2:
		case 3: // variables
			IVariable fv = (IVariable) ref;
			elementName = fv.getName();
			provider = getVariableTypeName(fv);
			break;
		case 23: // constructor call
			provider = ((INew) ref).getOwnerType();
			// Reuses the instance registered for that constructor call, which exists only if the
			// call was processed earlier; otherwise the name and type fallback below applies.
			val = (GraphicalEditModel) itemsByKey.get(ref);
			break;
		case 16: // cast
			IValue castedValue = ((ICast) ref).getValue();
			provider = getValueTypeName(castedValue);
			break;
		case 5: // method call
			provider = getSimpleTypeName((IMethodCall) ref);
			break;
		case 27: // class name
			provider = (String) ((IClassName) ref).getValue();
			break;
		default:
			provider = getValueTypeName(ref);
		}

		// A name already seen returns the same instance, so repeated calls on one variable land on
		// one lifeline.
		if (val == null && elementName != null && !elementName.equals("")) { //$NON-NLS-1$
			val = instancesByName.get(elementName);
		}
		// A new instance is registered by name only when there is a name, so unnamed receivers get
		// a new instance each time.
		if (val == null && provider != null) // fallback
		{
			val = context.createInstance(provider, elementName);
			// register
			if (elementName != null) {
				instancesByName.put(elementName, val);
			}
		}
		registerCall(mc, val);
	}

	/**
	 * Keeps three records in step: call to model, models in call order, and the calls themselves.
	 */
	private void registerCall(IMethodCall mc, GraphicalEditModel value) {
		itemsByKey.put(mc, value);
		orderedItems.add(value);
		uniqueItems.add(mc);
	}

	private void processValue(IValue cValue) {
		if (cValue instanceof ICondition) {
			ICondition cond = (ICondition) cValue;
			processValue(cond.getOperant());
			processValue((IValue) cond.getValue());
		} else if (cValue instanceof IMethodCall) {
			itemsToRemove.add(cValue);
		}
	}

	private String resolveVariableType(ILocalVariable lv) {
		IValue value = lv.getValue();
		// skip to actual value
		while (value instanceof ILocalVariable) {
			value = ((ILocalVariable) value).getValue();
		}
		// The INew must already be registered in itemsByKey; its instance is then named after the
		// variable and made findable by that name.
		if (value instanceof INew) {
			GraphicalEditModel item = (GraphicalEditModel) itemsByKey.get(value);
			context.setInstanceName(item, lv.getName());
			instancesByName.put(lv.getName(), item);
			return ((INew) value).getOwnerType();
		} else {
			return getSimpleTypeName(lv);
		}
	}

	/**
	 * Example: "[[QFoo;" moves i past both brackets to 3 and returns "Foo"; "Lcom.x.Bar;" returns
	 * "com.x.Bar".
	 */
	private static String getSimpleTypeName(IValue value) {
		String sig = value.getTypeSignature();
		if (sig == null || sig.equals("")) {
			return "";
		}
		int i = 1;// skip signature type!
		while (sig.startsWith("[", i - 1)) {
			i++;
		}
		return sig.substring(i, sig.length() - 1);
	}

	/**
	 * Array dimensions are stripped first, so "[QString;" gives "String".
	 */
	private static String getVariableTypeName(IVariable fv) {
		String elementType = Signature.getElementType(fv.getTypeSignature());
		return Signature.toString(elementType);
	}

	/**
	 * Same as getVariableTypeName, but a signature that Signature.toString rejects is returned
	 * raw.
	 */
	private static String getValueTypeName(IValue value) {
		String providerSig = Signature.getElementType(value.getTypeSignature());
		try {
			return Signature.toString(providerSig);
		} catch (IllegalArgumentException ex) {
			return providerSig;
		}
	}

	/**
	 * True only for a block holding exactly one statement, a return.
	 */
	public static boolean isReturnOnlyBlock(IConditionBlock cms) {
		IStatement[] stats = cms.getStatements();
		if (stats.length != 1) {
			return false;
		}
		return stats[0] instanceof IReturn;
	}

	/**
	 * Example: blocks holding {return}, {call; return} and {return} give 2.
	 */
	public static int countReturnOnlyBlocks(IConditionBlock[] cBlocks) {
		int count = 0;
		for (int i = 0; i < cBlocks.length; i++) {
			if (isReturnOnlyBlock(cBlocks[i]))
				count += 1;
		}
		return count;
	}

	@Override
	public int getResultCode() {
		return statements.length;
	}

	@Override
	public boolean isReady() {
		return false;
	}

	/**
	 * Attempts to find the method represented by the UML operation.
	 * 
	 * @param project
	 *            the project in which the java types are
	 * @param operation
	 *            the UML operation
	 * @return the Method representation loaded with classloader
	 */
	public static IMethod findMethod(IProject project, Operation operation) {
		IMethod method;
		JBcreReverseManager reverseManager = new JBcreReverseManager();

		Namespace ownerType = operation.getNamespace();
		String typeName = JavaElementLookup.getPackageName(ownerType);
		String typeSuffix = ""; //$NON-NLS-1$
		// Builds the binary name from the innermost classifier outward. Example: operation in
		// Inner inside Outer gives "$Inner", then "$Outer$Inner", and the first '$' is removed
		// below.
		while (ownerType instanceof Classifier) {
			typeSuffix = '$' + ownerType.getName() + typeSuffix;
			ownerType = ownerType.getNamespace();
		}
		typeSuffix = typeSuffix.substring(1);
		if (!typeName.equals("")) { //$NON-NLS-1$
			typeSuffix = typeName + '.' + typeSuffix;
		}
		IClassFile classFile = null;
		IType javaType = null;
		try {
			// JDT lookup needs dots in place of the nested-type '$'; the '$' form is kept for the
			// class file lookup.
			javaType = JavaElementLookup.findType(project, typeSuffix.replace('$', '.'));
			IMember javaMethod = JavaElementLookup.findMember(project, operation);
			org.eclipse.jdt.core.IMethod root = null;
			if (javaMethod instanceof org.eclipse.jdt.core.IMethod) {
				root = (org.eclipse.jdt.core.IMethod) javaMethod;
			}
			// A source method has no class file of its own, so the class file is taken from the
			// owning type instead.
			if (TypeCollector.isSourceElement(root)) {
				classFile = JavaElementLookup.getClassFile(javaType);
			} else {
				classFile = root.getClassFile();
			}
			ClassFileContentProvider contentProvider = new ClassFileContentProvider(classFile);
			reverseManager.loadClassFile(contentProvider);

			IClassifier jc = reverseManager.findClassifier(typeSuffix);
			String name = operation.getName();
			// Constructors are stored under the JVM name "<init>", not the class name.
			if (root != null && root.isConstructor()) {
				name = "<init>"; //$NON-NLS-1$
			}
			method = jc.findMethod(name, JavaElementLookup.getMethodSignature(project, javaType, operation, true));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			MessageDialog.openError(UMLPlugin.getActiveShell(), ResourceMessages.getMessageById(567), ex.toString());
			ex.printStackTrace();
			return null;
		}
		// A loaded class without a matching method also gives a dialog and null.
		if (method == null) {
			MessageDialog.openError(UMLPlugin.getActiveShell(), ResourceMessages.getMessageById(567),
					ResourceMessages.getMessageById(569));
			return null;
		}
		return method;
	}
}
