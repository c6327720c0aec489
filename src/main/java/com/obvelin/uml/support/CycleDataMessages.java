/*
 * Holds the externalized texts of the cycle explorer as public static strings that NLS fills from
 * a properties bundle when the class is loaded. The name of each field must match a key in that
 * bundle.
 */
package com.obvelin.uml.support;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the cycle explorer.
 */
public class CycleDataMessages extends NLS {

	/**
	 * Base name of the bundle; NLS resolves it to a properties file in this package and picks
	 * locale variants of it.
	 */
	private static final String BUNDLE_NAME = "com.obvelin.uml.support.cycledatamessages"; //$NON-NLS-1$

	/**
	 * Like each field below, this is filled by NLS from the bundle entry whose key is the field's
	 * own name.
	 */
	public static String Action_display_groups;
	public static String Action_display_weights_in_diagram;
	public static String Action_show_referencing_dependencies;
	public static String Action_show_referencing_projects;
	public static String Classifier_cycle_at_level_warning;
	public static String FetchReverseChildrenJob_JOBNAME;
	public static String FormContentOutlinePage_Soring_By_Names;
	public static String FormContentOutlinePage_Soring_By_cycle_size;
	public static String NewCycleDataDependencyPage_Messages;
	public static String NewCycleDataDependencyPage_Title;
	public static String NewCycleDataProjectsPage_B_classifier;
	public static String NewCycleDataProjectsPage_B_packages;
	public static String NewCycleDataProjectsPage_ErrorMsg_selected_more;
	public static String NewCycleDataProjectsPage_ErrorMsg_selected_null;
	public static String NewCycleDataProjectsPage_ErrorMsg_selected_unsupport;
	public static String NewCycleDataProjectsPage_Group_elementType;
	public static String NewCycleDataProjectsPage_Messages;
	public static String NewCycleDataProjectsPage_title;
	public static String RefreshAction_Dialog_Shell_title;
	public static String RefreshAction_Dialog_message;
	public static String RefreshAction_Dialog_message_error_less;
	public static String RefreshAction_Dialog_message_error_more;
	public static String RefreshAction_Dialog_title;
	public static String RefreshAction_title;
	public static String ShowCycleChanges_DIALOG_MESSAGE;
	public static String ShowCycleChanges_DIALOG_TITLE;

	static {
		// Runs once, when the class is initialized, so the fields are filled before any code can
		// read them.
		NLS.initializeMessages(BUNDLE_NAME, CycleDataMessages.class);
	}
}
