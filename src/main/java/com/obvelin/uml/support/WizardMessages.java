/*
 * Holds the cycle and sequence wizard and action texts in static strings that NLS fills from a
 * properties bundle when the class loads.
 */
package com.obvelin.uml.support;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the cycle and sequence wizards and actions.
 */
public class WizardMessages extends NLS {

	/**
	 * Base name of the bundle; each public static String field is set from the key of the same
	 * name.
	 */
	private static final String BUNDLE_NAME = "com.obvelin.uml.support.wizardmessages"; //$NON-NLS-1$

	public static String FormContentOutlinePage_Filter_Desc;
	public static String LinkToPackageExplorerAction_title;
	public static String NewCycleDataAction_Shell_title;
	public static String NewCycleDataAction_title_new;
	public static String NewCycleDataRunnable_Task_name;
	public static String NewCycleDataWizard_Msg_new_cycle_dialog;
	public static String NewCycleDataWizard_Msg_no_cycles_found;
	public static String NewCycleDataWizard_Window_title;
	public static String OpenGroupAction_title;
	public static String Sequence_implementation_message;
	public static String Sequence_implementation_title;
	public static String ShowCycleChangeDialog_Updated_cycle_label;
	public static String ShowElementsDependencyAction_Title;
	public static String ShowProjectDependenciesAction_title;

	static {
		// Runs once at class load; NLS gives a field with no matching key a "missing message" text
		// rather than leaving it null.
		NLS.initializeMessages(BUNDLE_NAME, WizardMessages.class);
	}
}
