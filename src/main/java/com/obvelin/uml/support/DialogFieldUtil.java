package com.obvelin.uml.support;

import org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

/**
 * Null-safe setters of the dialogs' fields: a null value shows as empty text, and a field whose text
 * is already the value is left alone, so its listeners are not called again.
 */
public class DialogFieldUtil {

	private static String text(String value) {
		return value == null ? "" : value;
	}

	public static void setText(Text field, String value) {
		if (!field.getText().equals(text(value)))
			field.setText(text(value));
	}

	public static void setText(Combo field, String value) {
		if (!field.getText().equals(text(value)))
			field.setText(text(value));
	}

	public static void setText(StringDialogField field, String value) {
		setFieldValue(field, value);
	}

	public static void setText(ComboDialogField field, String value) {
		setFieldValue(field, value);
	}

	public static void setFieldValue(StringDialogField field, String value) {
		if (!field.getText().equals(text(value)))
			field.setTextWithoutUpdate(text(value));
	}

	public static void setFieldValue(ComboDialogField field, String value) {
		if (!field.getText().equals(text(value)))
			field.setTextWithoutUpdate(text(value));
	}

	/** Selects the item equal to the value, or clears the selection when there is none. */
	public static void select(Combo combo, String value) {
		int index = combo.indexOf(text(value));
		if (index >= 0)
			combo.select(index);
		else
			combo.deselectAll();
	}

	/** Selects the item equal to the value, or types the value into the combo. */
	public static void setComboText(Combo combo, String value) {
		int index = combo.indexOf(text(value));
		if (index >= 0)
			combo.select(index);
		else
			setText(combo, value);
	}
}
