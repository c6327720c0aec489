/*
 * Builds GEF commands that lay out a sequence diagram from a method's body. The notation
 * preference picks the editor and the builder. createBuilder reads statements from the source
 * declaration when the member is in source, and otherwise from statement analysis. Each public
 * method returns null when the feature is disabled or no builder can be made.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPreferences;
import com.obvelin.uml.common.jre.statement.IStatement;
import com.obvelin.uml.common.license.HiddenLicenseManager;
import com.obvelin.uml.ui.editors.editmodel.AbstractActivationEditModel;
import com.obvelin.uml.ui.editors.editmodel.SequenceDiagramEditModel;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Operation;

public class SequenceCommandFactory {

	public Command createCommand(GraphicalEditPart editPart) {
		SequenceDiagramEditModel model = (SequenceDiagramEditModel) editPart
				.getModel();
		Operation operation = model.getOperation();
		// A diagram with no operation has nothing to analyse, so no command is produced.
		if (operation == null) {
			return null;
		}
		if (!HiddenLicenseManager
				.isFeatureEnable(LicenseFeatures.SEQUENCE, 17, true)) {
			return null;
		}
		ActivationDiagramEditor editor = createEditor(model);
		ActivationBuilder builder = null;
		try {
			// createBuilder signals a missing body or missing analysed method with
			// IllegalStateException, and this code turns that into a null command.
			builder = createBuilder(model, operation, editor, builder);
		} catch (IllegalStateException t) {
			return null;
		}

		// The operation's namespace is assumed to be a Classifier.
		Classifier context = (Classifier) operation.getNamespace();

		return new SequenceCommand(model, context, JavaElementLookup
				.toMember(operation, model.getProject()), builder, editor);
	}

	private ActivationDiagramEditor createEditor(
			SequenceDiagramEditModel model) {
		ActivationDiagramEditor editor = null;
		if (UMLPreferences.isClassicNotation()) {
			editor = new SequenceDiagramLayout(model);
		} else if (UMLPreferences.isModernNotation()) {
			editor = new ModernNotation(model);
		} else {
			// Only classic and modern notations are handled; any other preference value fails
			// here.
			throw new IllegalStateException("Cannot find the notation to use.");
		}
		return editor;
	}

	private ActivationBuilder createBuilder(SequenceDiagramEditModel model,
			Operation operation, ActivationDiagramEditor editor,
			ActivationBuilder builder) {
		// always enabled: source members are analysed from their declaration
		boolean hasStatements = true;
		IMember member = JavaElementLookup.findMember(model.getProject(),
				operation);
		// Binary members have no source to parse, so they go down the statement-analysis branch.
		boolean inSource = member != null && !member.isBinary();
		if (hasStatements && inSource) {
			MethodDeclaration declaration = DeclarationFinder
					.findMethodDeclaration((IMethod) member);
			// Without a body, for example in abstract or native methods, there are no statements
			// to lay out.
			if (declaration.getBody() == null) {
				throw new IllegalStateException();
			}
			// If neither notation is set, builder keeps the value passed in, which is null from
			// both callers.
			if (UMLPreferences.isClassicNotation()) {
				builder = new ActivationStatementVisitor(editor, declaration);
			} else if (UMLPreferences.isModernNotation()) {
				builder = new DeclarationImplementationLegacy(editor,
						declaration);
			}
		} else {
			com.obvelin.uml.common.jre.IMethod method = StatementAnalysisTask
					.findMethod(model.getProject(), operation);
			if (method == null) {
				throw new IllegalStateException();
			}

			// Each notation has its own builder, and both are given the same analysed statement
			// array.
			IStatement[] statements = method.getStatements().getStatements();
			if (UMLPreferences.isClassicNotation()) {
				builder = new StatementLayouter(editor, statements);
			} else if (UMLPreferences.isModernNotation()) {
				builder = new StatementActivationBuilder(editor, statements);
			}
		}
		return builder;
	}

	public ActivationLayoutCommand createLayoutCommand(IMethod method,
			AbstractActivationEditModel activation) {
		if (!MethodChecker.isSupported(method, true)) {
			return null;
		}
		if (!HiddenLicenseManager
				.isFeatureEnable(LicenseFeatures.SEQUENCE, 17, true)) {
			return null;
		}
		if (method == null) {
			return null;
		}
		// The operation is rebuilt from the method's declaring type through the resolved model,
		// rather than taken from the diagram.
		SequenceDiagramEditModel model = activation
				.getSequenceModel();
		Operation operation = JavaElementLookup.toOperation(DependencyResolver
				.resolveModel(model.getProject(), method.getDeclaringType()),
				method);
		ActivationDiagramEditor editor = createEditor(model);
		ActivationBuilder builder = null;
		try {
			builder = createBuilder(model, operation, editor, builder);
		} catch (IllegalStateException t) {
			return null;
		}
		// MODE_MOVE is passed to the command together with the activation being laid out.
		return new ActivationLayoutCommand(model, builder, editor, activation,
				ActivationLayoutCommand.MODE_MOVE);
	}

}
