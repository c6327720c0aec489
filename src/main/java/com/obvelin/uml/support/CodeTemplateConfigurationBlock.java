/*
 * Edits the code templates held in a TemplateStore backed by the plug-in's preference store. The
 * constructor loads them; createContent builds a single-select list of template names with add and
 * remove buttons and a pattern editor; performOk saves and performDefaults restores. List indices
 * mirror store.getTemplateData(false), so getSelected maps a list index straight to a template,
 * and every store change is followed by refresh to keep the two aligned. Nothing reaches the
 * preferences until performOk saves.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.UMLStandardPlugin;

import java.io.IOException;

import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.persistence.TemplatePersistenceData;
import org.eclipse.jface.text.templates.persistence.TemplateStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * Content of the code generation preference page: the code templates, kept in the plug-in's
 * preference store under {@link #TEMPLATES_KEY}. A template is picked from the list and its pattern
 * edited below it.
 */
public class CodeTemplateConfigurationBlock {

	public static final String TEMPLATES_KEY = "com.obvelin.uml.std.codeTemplates";

	public static final String CONTEXT_TYPE = "java";

	private final TemplateStore store;

	private List list;

	private Text pattern;

	public CodeTemplateConfigurationBlock() {
		// A failed load is only logged, so the block still opens with whatever the store holds.
		store = new TemplateStore(UMLStandardPlugin.getDefault().getPreferenceStore(), TEMPLATES_KEY);
		load();
	}

	public TemplateStore getTemplateStore() {
		return store;
	}

	public Control createContent(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		list = new List(composite, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		list.setLayoutData(new GridData(GridData.FILL_BOTH));
		Composite buttons = new Composite(composite, SWT.NONE);
		buttons.setLayout(new GridLayout());
		buttons.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		Button add = new Button(buttons, SWT.PUSH);
		add.setText(ResourceMessages.getMessageById(548));
		add.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button remove = new Button(buttons, SWT.PUSH);
		remove.setText(ResourceMessages.getMessageById(559));
		remove.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		pattern = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 2;
		data.heightHint = 120;
		pattern.setLayoutData(data);

		// Selecting an item shows its pattern; an empty string is shown when no template matches
		// the index.
		list.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				TemplatePersistenceData selected = getSelected();
				pattern.setText(selected == null ? "" : selected.getTemplate().getPattern());
			}
		});
		// setText calls also fire this listener; the equality check skips them, so an unchanged
		// pattern does not replace the template.
		pattern.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				TemplatePersistenceData selected = getSelected();
				if (selected != null && !pattern.getText().equals(selected.getTemplate().getPattern())) {
					Template old = selected.getTemplate();
					// A Template cannot be changed, so a copy with the same name, description,
					// context and auto-insert setting replaces it.
					selected.setTemplate(new Template(old.getName(), old.getDescription(), old.getContextTypeId(),
							pattern.getText(), old.isAutoInsertable()));
				}
			}
		});
		add.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The name counts the non-deleted templates, e.g. two existing templates give
				// "template3".
				addTemplate("template" + (store.getTemplateData(false).length + 1), "", "");
				refresh();
				// The added template is listed last, so the last item is selected and its empty
				// pattern shown.
				list.select(list.getItemCount() - 1);
				pattern.setText("");
			}
		});
		remove.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				TemplatePersistenceData selected = getSelected();
				if (selected != null) {
					// A deleted entry drops out of getTemplateData(false), so the refresh removes
					// it from the list.
					store.delete(selected);
					refresh();
					pattern.setText("");
				}
			}
		});
		refresh();
		return composite;
	}

	public TemplatePersistenceData addTemplate(String name, String description, String text) {
		// New templates use the "java" context and are not auto-insertable; the true argument adds
		// them enabled.
		TemplatePersistenceData data = new TemplatePersistenceData(
				new Template(name, description, CONTEXT_TYPE, text, false), true);
		store.add(data);
		return data;
	}

	public boolean performOk() {
		try {
			store.save();
			return true;
		} catch (IOException e) {
			// A failed save is logged and reported as false.
			ErrorLogger.error(ResourceMessages.getMessageById(545), e);
			return false;
		}
	}

	public void performDefaults() {
		// Passing false restores the defaults without saving; they are written only by a later
		// performOk.
		store.restoreDefaults(false);
		refresh();
	}

	private void load() {
		try {
			store.load();
		} catch (IOException e) {
			ErrorLogger.error(ResourceMessages.getMessageById(544), e);
		}
	}

	private TemplatePersistenceData getSelected() {
		// Before createContent there is no list, so nothing counts as selected.
		int index = list == null ? -1 : list.getSelectionIndex();
		TemplatePersistenceData[] all = store.getTemplateData(false);
		return index < 0 || index >= all.length ? null : all[index];
	}

	private void refresh() {
		// Store changes made before the list exists or after it is disposed are not shown.
		if (list == null || list.isDisposed())
			return;
		list.removeAll();
		TemplatePersistenceData[] all = store.getTemplateData(false);
		for (int i = 0; i < all.length; i++) {
			list.add(all[i].getTemplate().getName());
		}
	}
}
