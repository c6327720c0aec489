/*
 * Builds a two-column dialog for one sequence message. The subclass's createControls calls the
 * create...Control methods it wants, and each adds a label and a field filled from the model. Each
 * editable field registers a Writer, and okPressed runs the writers in creation order only when
 * the dialog is not read-only, so Cancel leaves the model unchanged. The sender and receiver
 * fields are display-only and register no writer.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;
import com.obvelin.uml.ui.editors.editmodel.InstanceEditModel;
import com.obvelin.uml.ui.editors.editmodel.SequenceMessageEditModel;
import com.obvelin.uml.ui.editors.editmodel.StatementType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The properties dialog of a sequence message: the subclass picks the fields it shows, and OK
 * writes what was typed back into the message.
 */
public abstract class AbstractMessageDialog extends Dialog {
	protected final IProject project;
	protected final SequenceMessageEditModel model;
	protected final boolean readOnly;
	/**
	 * Filled as controls are created, so it stays empty until createDialogArea has run.
	 */
	private final List writers = new ArrayList();

	public AbstractMessageDialog(Shell parentShell, IProject project, SequenceMessageEditModel model, boolean readOnly) {
		super(parentShell);
		this.project = project;
		this.model = model;
		this.readOnly = readOnly;
	}

	public abstract void createControls(Composite composite);

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		// Two columns: each label is followed by its field.
		composite.setLayout(new GridLayout(2, false));
		createControls(composite);
		return composite;
	}

	/** Writes a field's text back into the message. */
	private interface Writer {
		void write();
	}

	private Text createText(Composite composite, String label, String value, int style, boolean editable) {
		new Label(composite, SWT.NONE).setText(label);
		Text text = new Text(composite, SWT.BORDER | style);
		text.setText(value == null ? "" : value);
		// A field is editable only when both the caller and the dialog allow it; read-only text
		// can still be selected.
		text.setEditable(editable && !readOnly);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 250;
		// Multi-line fields such as documentation get a fixed height hint.
		if ((style & SWT.MULTI) != 0) {
			data.heightHint = 60;
		}
		text.setLayoutData(data);
		return text;
	}

	/**
	 * An instance end names itself; otherwise the nearest InstanceEditModel ancestor is used, and
	 * a null end or no instance gives "".
	 */
	private static String instanceName(GraphicalEditModel end) {
		InstanceEditModel instance = end instanceof InstanceEditModel ? (InstanceEditModel) end
				: end == null ? null : (InstanceEditModel) end.findAncestor(InstanceEditModel.class);
		return instance == null ? "" : instance.getName();
	}

	public void createNameControl(Composite composite) {
		final Text text = createText(composite, "Name:", model.getName(), SWT.SINGLE, true);
		writers.add(new Writer() {
			public void write() {
				model.setName(text.getText());
			}
		});
	}

	public void createSenderControl(Composite composite) {
		createText(composite, "Sender:", instanceName(model.getSource()), SWT.SINGLE, false);
	}

	public void createReceiverControl(Composite composite) {
		createText(composite, "Receiver:", instanceName(model.getTarget()), SWT.SINGLE, false);
	}

	public void createOperationControl(Composite composite) {
		final Text text = createText(composite, "Operation:", model.getActionClass(), SWT.SINGLE, true);
		writers.add(new Writer() {
			public void write() {
				model.setActionClass(text.getText());
			}
		});
	}

	public void createStatementTypeControl(Composite composite) {
		new Label(composite, SWT.NONE).setText("Statement:");
		final Combo combo = new Combo(composite, SWT.READ_ONLY);
		final StatementType[] types = StatementType.values();
		for (int i = 0; i < types.length; i++) {
			// Items follow the enum order, so combo index i always stands for types[i], which the
			// writer relies on.
			combo.add(types[i].name().toLowerCase());
			// If the model's type matches no value, for example when it is null, no item is
			// selected.
			if (types[i] == model.getStatementType()) {
				combo.select(i);
			}
		}
		combo.setEnabled(!readOnly);
		writers.add(new Writer() {
			public void write() {
				// With no selection the model keeps its statement type.
				if (combo.getSelectionIndex() >= 0) {
					model.setStatementType(types[combo.getSelectionIndex()]);
				}
			}
		});
	}

	public void createGuardControl(Composite composite) {
		final Text text = createText(composite, "Guard:", model.getGuard(), SWT.SINGLE, true);
		writers.add(new Writer() {
			public void write() {
				model.setGuard(text.getText());
			}
		});
	}

	public void createArgumentsControl(Composite composite) {
		final Text text = createText(composite, "Arguments:", model.getArguments(), SWT.SINGLE, true);
		writers.add(new Writer() {
			public void write() {
				model.setArguments(text.getText());
			}
		});
	}

	public void createReturnValueControl(Composite composite) {
		final Text text = createText(composite, "Return value:", model.getReturnValue(), SWT.SINGLE, true);
		writers.add(new Writer() {
			public void write() {
				model.setReturnValue(text.getText());
			}
		});
	}

	public void createStereotypeControl(Composite composite) {
		final Text text = createText(composite, "Stereotype:", model.getStereotype(), SWT.SINGLE, true);
		writers.add(new Writer() {
			public void write() {
				model.setStereotype(text.getText());
			}
		});
	}

	public void createDocumentationControl(Composite composite) {
		final Text text = createText(composite, "Documentation:", model.getDocumentation(), SWT.MULTI | SWT.WRAP | SWT.V_SCROLL, true);
		writers.add(new Writer() {
			public void write() {
				model.setDocumentation(text.getText());
			}
		});
	}

	@Override
	protected void okPressed() {
		// In read-only mode nothing is written, but OK still closes the dialog.
		if (!readOnly) {
			for (int i = 0; i < writers.size(); i++) {
				((Writer) writers.get(i)).write();
			}
		}
		// Closing disposes the widgets, so the writers must read the fields' text before this
		// call.
		super.okPressed();
	}
}
