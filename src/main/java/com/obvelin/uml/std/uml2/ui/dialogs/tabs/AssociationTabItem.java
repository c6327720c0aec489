/*
 * Association tab inside the multiple-stereotype tab framework. It adds a label field and two
 * disabled fields naming the association's end types, ahead of the stereotype controls built by
 * the superclass. Values come from the AssociationWizardPage held as the container. Beyond
 * whatever the superclass listens to, only label edits are reported to the notifier. getLabel and
 * getStereotypes read back the widgets' state and work only once the widgets exist.
 */
package com.obvelin.uml.std.uml2.ui.dialogs.tabs;

import com.obvelin.uml.support.AssociationWizardPage;
import com.obvelin.uml.support.DialogFieldUtil;
import com.obvelin.uml.support.StereotypeUtil;
import com.obvelin.uml.support.Messages;
import com.obvelin.uml.support.JavaTypeUtil;
import com.obvelin.uml.std.external.profile.ExtensionTabItemNotifier;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import java.util.Map;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class AssociationTabItem extends MultipleStereotypeTabItem {

	private Text fFirstClassText;
	private Text fSecondClassText;
	private Text fLabelText;

	public AssociationTabItem(AssociationWizardPage wizardPage, SchemaEditModel model, EClass stereotypeEClass) {
		super(wizardPage, model, stereotypeEClass, null);
		// Assigned after the super call, so it replaces any value the superclass constructor
		// stored.
		tabLabel = Messages.getString(54);
	}

	public String getLabel() {
		// Valid only after createContent has created fLabelText.
		return fLabelText.getText();
	}

	public Map getStereotypes() {
		// Converts the stereotype composite's current selection into a map through
		// StereotypeMapUtil.
		return StereotypeUtil.convertStereotypes(stereotypeComposite.getSelectedStereotypes());
	}

	@Override
	public void addListeners(final ExtensionTabItemNotifier notifier) {
		fLabelText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				notifier.hasChanged(AssociationTabItem.this);

			}
		});
		// Superclass listeners are added after the label listener, so both sets report through the
		// same notifier.
		super.addListeners(notifier);
	}

	@Override
	public void createContent(Composite composite, final ExtensionTabItemNotifier notifier) {
		// Each label is followed by its field, and this call order decides the on-screen order.
		// super.createContent runs last, so the superclass controls come after these three rows.
		Label nameLabel = new Label(composite, SWT.NONE);
		nameLabel.setText(Messages.getString(57));
		nameLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fLabelText = new Text(composite, SWT.BORDER | SWT.SINGLE);
		GridData data2 = new GridData(GridData.FILL_HORIZONTAL);
		fLabelText.setLayoutData(data2);

		Label label = new Label(composite, SWT.NONE);
		label.setText(Messages.getString(55));
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fFirstClassText = new Text(composite, SWT.BORDER | SWT.SINGLE);
		GridData data1 = new GridData(GridData.FILL_HORIZONTAL);
		data1.widthHint = 200;
		fFirstClassText.setLayoutData(data1);

		Label label2 = new Label(composite, SWT.NONE);
		label2.setText(Messages.getString(56));
		label2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fSecondClassText = new Text(composite, SWT.BORDER | SWT.SINGLE);
		GridData data3 = new GridData(GridData.FILL_HORIZONTAL);
		fSecondClassText.setLayoutData(data3);

		super.createContent(composite, notifier);
	}

	@Override
	public void enableFields() {
		super.enableFields();
		AssociationWizardPage page = getContainer();
		boolean canModify = !page.isFirstReadOnly()
				&& !page.isSecondReadOnly();
		fLabelText.setEnabled(canModify);
		// The end-type fields are always disabled, whatever the page state; they only display
		// names.
		fFirstClassText.setEnabled(false);
		fSecondClassText.setEnabled(false);
		stereotypeComposite.setEnabled(canModify);
	}

	private AssociationWizardPage getContainer() {
		// Casts the inherited container; a container of another type throws ClassCastException.
		return (AssociationWizardPage) container;
	}

	@Override
	public void initFields() {
		super.initFields();
		AssociationWizardPage page = getContainer();
		String firstEndName = page.getFirstEndName();
		if (firstEndName != null) {
			// Only the type name derived by JavaTypeUtil.getTypeName is shown, not the raw end
			// name; a null end leaves the field empty.
			DialogFieldUtil.setText(fFirstClassText, JavaTypeUtil
					.getTypeName(firstEndName));
		}

		String secondEndName = page.getSecondEndName();
		if (secondEndName != null) {
			DialogFieldUtil.setText(fSecondClassText, JavaTypeUtil
					.getTypeName(secondEndName));
		}

		String label = page.getAssociationName();
		if (label != null) {
			DialogFieldUtil.setText(fLabelText, label);
		}
	}

}
