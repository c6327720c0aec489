/*
 * Provides the sequence diagram's message dialog, its toolbar tools and its layout commands.
 * createCommand resolves the message's method and passes it to SequenceCommandFactory with the
 * activation it belongs to. If the method is abstract or declared in an interface, the user first
 * picks an implementing class. createToolItems builds the radio tools and returns them paired with
 * their GEF tools as ToolItemBinding entries.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.UMLPreferences;
import com.obvelin.uml.ui.editors.editmodel.AbstractActivationEditModel;
import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;
import com.obvelin.uml.ui.editors.editmodel.InstanceEditModel;
import com.obvelin.uml.ui.editors.editmodel.SequenceMessageEditModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.SimpleFactory;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jdt.ui.JavaElementSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.dialogs.ListDialog;

public class SequenceMessageToolbarProvider implements ToolbarContributor {
    public AbstractMessageDialog createMessageDialog(Shell shell, IProject project,
            SequenceMessageEditModel message, boolean readOnly) {
        return new SequenceMessageDialogPage(shell, project, message, readOnly);
    }

    public Command createCommand(GraphicalEditPart link) {
        // A null method from resolveMethod means the user cancelled the implementation choice or
        // picked nothing, so no command is built.
        SequenceMessageEditModel message = (SequenceMessageEditModel) link.getModel();
        IMethod method = resolveMethod(message);
        if (method == null) {
            return null;
        }
        GraphicalEditModel parentModel = message.getOwner();
        AbstractActivationEditModel activationModel = null;
        // The activation is the owner itself, or the activation of an owning lifeline. For other
        // owner kinds it stays null.
        if (parentModel instanceof AbstractActivationEditModel) {
            activationModel = (AbstractActivationEditModel) parentModel;
        } else if (parentModel instanceof InstanceEditModel) {
            InstanceEditModel lifeline = (InstanceEditModel) parentModel;
            activationModel = lifeline.getActivation();
        }
        SequenceCommandFactory factory = new SequenceCommandFactory();
        return factory.createLayoutCommand(method, activationModel);
    }

    private IMethod resolveMethod(SequenceMessageEditModel model) {
        IMethod method = (IMethod) model.getElement();
        // Both flags are read inside one try block, so either lookup failing skips the
        // implementation choice.
        boolean isAbstract;
        boolean isInterface;
        try {
            isAbstract = Flags.isAbstract(method.getFlags());
            isInterface = method.getDeclaringType().isInterface();
        } catch (JavaModelException e) {
            ErrorLogger.log(e);
            // When flags cannot be read, the error is logged and the message's own method is used
            // unchanged.
            return method;
        }
        // A concrete method in a class needs no choice and is used directly.
        if (!isInterface && !isAbstract) {
            return method;
        }
        IType[] candidates = null;
        try {
            ListDialog dialog = new ListDialog(UMLPlugin.getActiveShell());
            dialog.setContentProvider(MethodContentProvider.INSTANCE);
            dialog.setLabelProvider(new JavaElementLabelProvider());
            // The dialog lists the classes found by ImplementationLookup, which can include an
            // abstract declaring class.
            candidates = ImplementationLookup.findImplementingTypes(method);
            dialog.setInput(candidates);
            dialog.setMessage(WizardMessages.Sequence_implementation_message);
            dialog.setTitle(WizardMessages.Sequence_implementation_title);
            // create() must come before getTableViewer(), because the list dialog builds its table
            // viewer only while creating its dialog area.
            dialog.create();
            dialog.getTableViewer().setComparator(new JavaElementSorter());
            if (dialog.open() == Window.OK) {
                Object[] result = dialog.getResult();
                // Only the first selected type is used.
                if (result == null || result.length == 0) {
                    return null;
                }
                // This can still be null if the chosen type has no accepted implementation, and
                // createCommand then returns null.
                method = ImplementationLookup.findImplementation(method, (IType) result[0]);
                return method;
            } else {
                return null;
            }
        } catch (JavaModelException e) {
            // A lookup failure while the dialog is being set up is logged, and the original
            // abstract method is returned so a command can still be attempted.
            ErrorLogger.log(e);
        }
        return method;
    }

    public Command createDefaultCommand(GraphicalEditPart link) {
        // Unlike createCommand, this lays out the diagram's own operation rather than a message's
        // target method.
        return new SequenceCommandFactory().createCommand(link);
    }

    public List createToolItems(Composite parent, final ToolBar tools, ToolbarHost model,
            boolean readOnly) {
        // Only radio tools get bindings; separators do not. The list indices therefore differ from
        // the toolbar's item indices: the first binding is the move tool, but the first item this
        // method adds is a separator.
        List bindings = new ArrayList();
        // Both preferences are read once, so every tool in this toolbar follows the same icon and
        // text settings. The tooltip and hot image are set either way, so a tool with both
        // settings off still shows them.
        boolean showIcons = UMLPreferences.isShowToolbarIcons();
        boolean showText = UMLPreferences.isShowToolbarText();
        // This separator keeps the selection tools apart from any items already on the toolbar.
        new ToolItem(tools, SWT.SEPARATOR);
        ToolItem moveTool = new ToolItem(tools, SWT.RADIO);
        if (showIcons) {
            moveTool.setImage(ImageProvider.getImage(ImageProvider.moveIcon));
        }
        if (showText) {
            moveTool.setText(Messages.getMessage(3));
        }
        moveTool.setToolTipText(Messages.getMessage(4));
        moveTool.setHotImage(ImageProvider.getImage(ImageProvider.moveOnIcon));
        // The move tool selects by dragging, while the next tool selects by marquee and is given
        // the toolbar host.
        DragSelectionTool dragTracker = new DragSelectionTool();
        bindings.add(new ToolItemBinding(moveTool, dragTracker));
        ToolItem marqueeTool = new ToolItem(tools, SWT.RADIO);
        if (showIcons) {
            marqueeTool.setImage(ImageProvider.getImage(ImageProvider.marqueeIcon));
        }
        if (showText) {
            marqueeTool.setText(Messages.getMessage(776));
        }
        marqueeTool.setToolTipText(Messages.getMessage(777));
        marqueeTool.setHotImage(ImageProvider.getImage(ImageProvider.marqueeOnIcon));
        MarqueeSelectionTool marqueeTracker = new MarqueeSelectionTool(model);
        bindings.add(new ToolItemBinding(marqueeTool, marqueeTracker));
        // A read-only host gets only the two selection tools. An editable one gets ten more, for
        // twelve bindings in all.
        if (model.canEdit()) {
            new ToolItem(tools, SWT.SEPARATOR);
            ToolItem activityAreaTool = new ToolItem(tools, SWT.RADIO);
            if (showIcons) {
                activityAreaTool.setImage(UmlIcons.getImage(UmlIcons.objectIcon));
            }
            if (showText) {
                activityAreaTool.setText(Messages.getMessage(448));
            }
            activityAreaTool.setToolTipText(Messages.getMessage(449));
            activityAreaTool.setHotImage(UmlIcons.getImage(UmlIcons.objectOnIcon));
            // Each SimpleFactory creates a new instance of the given model class for every object
            // the tool creates.
            bindings.add(new ToolItemBinding(activityAreaTool,
                    new CreationTool(new SimpleFactory(SequenceObjectModel.class))));
            ToolItem createLifelineTool = new ToolItem(tools, SWT.RADIO);
            if (showIcons) {
                createLifelineTool.setImage(ImageProvider.getImage(ImageProvider.lifelineIcon));
            }
            if (showText) {
                createLifelineTool.setText(Messages.getMessage(450));
            }
            createLifelineTool.setToolTipText(Messages.getMessage(451));
            createLifelineTool.setHotImage(ImageProvider.getImage(ImageProvider.lifelineOnIcon));
            bindings.add(new ToolItemBinding(createLifelineTool, new CreationTool(
                    new SimpleFactory(LifelineModel.class))));
            ToolItem createMessageTool = new ToolItem(tools, SWT.RADIO);
            if (showIcons) {
                createMessageTool.setImage(UmlIcons.getImage(UmlIcons.messageIcon));
            }
            if (showText) {
                createMessageTool.setText(Messages.getMessage(452));
            }
            createMessageTool.setToolTipText(Messages.getMessage(453));
            createMessageTool.setHotImage(UmlIcons.getImage(UmlIcons.messageOnIcon));
            SimpleFactory factory = new SimpleFactory(MessageModel.class);
            // Messages use a MessageCreationTool instead of the plain CreationTool.
            MessageCreationTool tool = new MessageCreationTool(factory);
            bindings.add(new ToolItemBinding(createMessageTool, tool));
            ToolItem selfMessageTool = new ToolItem(tools, SWT.RADIO);
            if (showIcons) {
                selfMessageTool.setImage(UmlIcons.getImage(UmlIcons.selfMessageIcon));
            }
            if (showText) {
                selfMessageTool.setText(Messages.getMessage(454));
            }
            selfMessageTool.setToolTipText(Messages.getMessage(455));
            selfMessageTool.setHotImage(UmlIcons.getImage(UmlIcons.selfMessageOnIcon));
            SimpleFactory factory1 = new SimpleFactory(SelfMessageModel.class);
            // Self messages go through a plain CreationTool, unlike ordinary messages.
            bindings.add(new ToolItemBinding(selfMessageTool, new CreationTool(factory1)));
            ToolItem createExecutionTool = new ToolItem(tools, SWT.RADIO);
            if (showIcons) {
                createExecutionTool.setImage(ImageProvider.getImage(ImageProvider.executionIcon));
            }
            if (showText) {
                createExecutionTool.setText(Messages.getMessage(1544));
            }
            createExecutionTool.setToolTipText(Messages.getMessage(1545));
            createExecutionTool.setHotImage(ImageProvider.getImage(ImageProvider.executionOnIcon));
            SimpleFactory factory2 = new SimpleFactory(ExecutionModel.class);
            bindings.add(new ToolItemBinding(createExecutionTool, new CreationTool(factory2)));
            // The frame tool item is created before the notation check, so the toolbar gets one
            // frame-like item in every case. Only its look and its factory depend on the check.
            ToolItem createFrameTool = new ToolItem(tools, SWT.RADIO);
            // A statement frame is offered only in classic notation on a writable diagram.
            // Otherwise this item creates a generic frame.
            if (UMLPreferences.isClassicNotation() && !readOnly) {
                if (showIcons) {
                    createFrameTool.setImage(UmlIcons.getImage(UmlIcons.statementIcon));
                }
                if (showText) {
                    createFrameTool.setText(Messages.getMessage(1));
                }
                createFrameTool.setToolTipText(Messages.getMessage(356));
                createFrameTool.setHotImage(UmlIcons.getImage(UmlIcons.statementOnIcon));
                SimpleFactory factory3 = new SimpleFactory(StatementModel.class);
                bindings.add(new ToolItemBinding(createFrameTool, new CreationTool(factory3)));
            } else {
                if (showIcons) {
                    createFrameTool.setImage(UmlIcons.getImage(UmlIcons.frameIcon));
                }
                if (showText) {
                    createFrameTool.setText(Messages.getMessage(1261));
                }
                createFrameTool.setToolTipText(Messages.getMessage(1262));
                createFrameTool.setHotImage(UmlIcons.getImage(UmlIcons.frameOnIcon));
                bindings.add(new ToolItemBinding(createFrameTool, new CreationTool(
                        new SimpleFactory(FrameModel.class))));
            }
            ToolItem autoActivationTool = new ToolItem(tools, SWT.RADIO);
            if (showIcons) {
                autoActivationTool.setImage(ImageProvider.getImage(ImageProvider.autoActivationIcon));
            }
            if (showText) {
                autoActivationTool.setText(Messages.getMessage(17));
            }
            autoActivationTool.setToolTipText(Messages.getMessage(18));
            autoActivationTool.setHotImage(ImageProvider.getImage(ImageProvider.autoActivationOnIcon));
            // This factory3 is a different variable from the one in the classic-notation branch
            // above, because that one is scoped to its block.
            SimpleFactory factory3 = new SimpleFactory(AutoActivationModel.class);
            // Auto-activation reuses the message creation tool, as ordinary messages do.
            bindings.add(new ToolItemBinding(autoActivationTool, new MessageCreationTool(factory3)));
            ToolItem lifelineLinkTool = new ToolItem(tools, SWT.RADIO);
            if (showIcons) {
                lifelineLinkTool.setImage(ImageProvider.getImage(ImageProvider.lifelineLinkIcon));
            }
            if (showText) {
                lifelineLinkTool.setText(Messages.getMessage(19));
            }
            lifelineLinkTool.setToolTipText(Messages.getMessage(20));
            lifelineLinkTool.setHotImage(ImageProvider.getImage(ImageProvider.lifelineLinkOnIcon));
            bindings.add(new ToolItemBinding(lifelineLinkTool, new CreationTool(
                    new SimpleFactory(LifelineLinkModel.class))));
            ToolItem noteTool = new ToolItem(tools, SWT.RADIO);
            if (showIcons) {
                noteTool.setImage(ImageProvider.getImage(ImageProvider.noteIcon));
            }
            if (showText) {
                noteTool.setText(Messages.getMessage(293));
            }
            noteTool.setToolTipText(Messages.getMessage(294));
            noteTool.setHotImage(ImageProvider.getImage(ImageProvider.noteOnIcon));
            bindings.add(new ToolItemBinding(noteTool, new CreationTool(
                    new SimpleFactory(NoteModel.class))));
            ToolItem anchorTool = new ToolItem(tools, SWT.RADIO);
            if (showIcons) {
                anchorTool.setImage(ImageProvider.getImage(ImageProvider.anchorIcon));
            }
            if (showText) {
                anchorTool.setText(Messages.getMessage(1041));
            }
            anchorTool.setToolTipText(Messages.getMessage(1042));
            anchorTool.setHotImage(ImageProvider.getImage(ImageProvider.anchorOnIcon));
            // The anchor is the last binding, so it is the twelfth entry on an editable diagram.
            bindings.add(new ToolItemBinding(anchorTool, new CreationTool(new SimpleFactory(
                    NoteAnchorModel.class))));
        }
        return bindings;
    }
}
