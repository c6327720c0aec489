/*
 * Resolves user-facing text and fonts from one resource bundle, which is loaded once when the
 * class initializes. Callers ask for a message either by its bundle key or by an integer ID.
 * getMessageById turns the ID into a key through a lazily built table whose index is the ID, and
 * every formatMessage overload and getTokens go through that ID path. A key with no bundle entry
 * comes back as the key wrapped in exclamation marks rather than an exception, and an ID outside
 * the table comes back as its own digits. Fonts are read from the JFace font registry under a name
 * suffixed by processor architecture.
 */
package com.obvelin.uml.support;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;

/**
 * Every member is static and shares the bundle and the key table, so no instances are needed. The
 * key table is filled on the first ID lookup and reused for the rest of the run.
 */
public class ResourceMessages {

	/**
	 * messages bundle
	 */
	private static String bundleName = "com.obvelin.uml.std.StandardResources";
	/**
	 * Static initializers run in textual order, so this must stay below bundleName, which is
	 * already set when getBundle reads it. getBundle uses the default locale. If no bundle of that
	 * base name is found it throws MissingResourceException, and class initialization fails before
	 * any method can be called.
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle(bundleName);
	/**
	 * font suffix to retrieve OS sensitive fonts
	 */
	private final static String fontSuffix = "x86".equals(System.getProperty("os.arch")) ? ".0" : ".1";
	/**
	 * keys table, the key IDs are indexes in this table
	 */
	private static String[] keys;

	/**
	 * Get message from its ID
	 * 
	 * @param id
	 *            message ID
	 * @return message
	 */
	public static String getMessageById(int id) {
		// Declared outside the try so the catch block can name the key that failed. Inside the
		// try, only getString can raise MissingResourceException, and it runs after key is
		// assigned, so the marker built in the catch always holds a real table entry.
		String key = null;
		// This local shadows the static field. Reading through the synchronized getKeyTable
		// ensures the table has been built and fully filled before any index is read.
		String[] keys = getKeyTable();
		try {
			// Accepts 0 through length-1, that is 0 to 599 for the 600-slot table. Example: id 600
			// gives 600 > 599 and id -1 gives -1 < 0, so both leave here without touching the
			// bundle.
			if (id > keys.length - 1 || id < 0) {
				// The ID is returned as text, so id 600 shows as "600". When this happens inside
				// formatMessage, the digit string is the pattern; it has no placeholders, so any
				// values passed in do not appear in the result.
				return String.valueOf(id);
			}
			// Maps the numeric ID to its bundle key. For example, id 96 selects
			// "ClassSelectionDialog.title" and id 97 selects "ClassSelectionDialog.bean.Message".
			key = keys[id];
			// ResourceBundle matches the key text exactly, searching the locale bundle and then
			// its parents. A table entry spelled or cased differently from the properties entry is
			// therefore reported as missing.
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// A missing entry yields a visible marker instead of an exception. If id 96 has no
			// text in the bundle, the result is "!ClassSelectionDialog.title!", so the gap shows
			// up on screen and the caller keeps running.
			return "!" + key + '!';
		}
	}

	/**
	 * Get a message from its key
	 * 
	 * @param key
	 *            message key
	 * @return the message
	 */
	public static String getMessage(String key) {
		try {
			// Unlike getMessageById there is no table step and no range check; the caller's key
			// goes straight to the bundle.
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// Uses the same marker as the ID path, so both entry points report a missing entry the
			// same way. For example, key "Foo.bar" with no entry gives "!Foo.bar!".
			return "!" + key + '!';
		}
	}

	/**
	 * Perform string substitution for the message id
	 * 
	 * @param id
	 *            message ID
	 * @param value
	 *            substitution value
	 * @return formatted message
	 */
	public static String formatMessage(int id, Object value) {
		// The looked-up text is used as a MessageFormat pattern, and value fills {0}. A
		// missing-entry marker has no braces and comes back unchanged. In the pattern a single
		// quote starts a quoted section, so a literal apostrophe in a bundled message must be
		// written as two quotes or the text after it is not substituted.
		return MessageFormat.format(getMessageById(id), value);
	}

	/**
	 * Perform string substitution for the message id, values are substituted
	 * from 0 to size
	 * 
	 * @param id
	 *            message ID
	 * @param value0
	 *            substitution value, index 0
	 * @param value1
	 *            substitution value, index 1
	 * @return formatted message
	 */
	public static String formatMessage(int id, Object value0, Object value1) {
		// Both values go into the varargs array in order, so value0 fills {0} and value1 fills
		// {1}. A placeholder whose index is past the supplied values, such as {2} here, is copied
		// to the output as written, braces included.
		return MessageFormat.format(getMessageById(id), value0, value1);
	}

	/**
	 * Perform string substitution for the message id, values are substituted
	 * from 0 to size
	 * 
	 * @param id
	 *            message ID
	 * @param value0
	 *            substitution value, index 0
	 * @param value1
	 *            substitution value, index 1
	 * @param value2
	 *            substitution value, index 2
	 * @return formatted message
	 */
	public static String formatMessage(int id, Object value0, Object value1, Object value2) {
		// Same routing as the two-value form with one more slot: value0, value1 and value2 fill
		// {0}, {1} and {2}. A placeholder may appear more than once in the pattern, and each
		// occurrence gets the same value.
		return MessageFormat.format(getMessageById(id), value0, value1, value2);
	}

	/**
	 * Perform string substitution for the message id
	 * 
	 * @param id
	 *            message ID
	 * @param value
	 *            substitution value
	 * @return formatted message
	 */
	public static String formatMessage(int id, boolean value) {
		// The boolean is turned into the text "true" or "false" before substitution, so {0} always
		// receives a String. That text is not translated by the bundle.
		return MessageFormat.format(getMessageById(id), String.valueOf(value));
	}

	/**
	 * Perform string substitution for the message id
	 * 
	 * @param id
	 *            message ID
	 * @param value
	 *            substitution value
	 * @return formatted message
	 */
	public static String formatMessage(int id, int value) {
		// Boxing to Integer makes MessageFormat treat the argument as a number, so a plain {0} is
		// rendered with the default locale's number format. With an English locale, 1234 appears
		// as "1,234". A pattern element such as {0,number,#} prints it without grouping.
		return MessageFormat.format(getMessageById(id), new Integer(value));
	}

	/**
	 * Perform string substitution for the message id
	 * 
	 * @param id
	 *            message ID
	 * @param value
	 *            substitution values
	 * @return formatted message
	 */
	public static String formatMessage(int id, Object[] value) {
		// The array becomes MessageFormat's argument array, so element i fills placeholder {i}. An
		// array shorter than the highest placeholder index leaves the extra placeholders in the
		// text as written.
		return MessageFormat.format(getMessageById(id), value);
	}

	/**
	 * Get tokens from a message, split on the delimiters given by the
	 * message with ID 0
	 * 
	 * @param id
	 *            token ID
	 * @return array of token values
	 */
	public static String[] getTokens(int id) {
		// Message 0 supplies the delimiter set, so the text bundled under the key at index 0
		// decides how every token list splits. Each character of that text is a separate
		// delimiter, not part of a longer separator string.
		String token = getMessageById(0);
		// If either lookup misses, its "!key!" marker or ID digits are used as they are. A missing
		// list entry therefore yields tokens cut from the marker text rather than an error.
		String list = getMessageById(id);
		// StringTokenizer returns no delimiters and no empty tokens. Example: with delimiter set
		// ",;" the list "a,b,,c;d" gives a, b, c and d; the doubled comma produces no empty entry.
		StringTokenizer st = new StringTokenizer(list, token);
		// countTokens counts from the current position without advancing it, so the loop below can
		// call nextToken exactly nb times. An empty list, or one made only of delimiters, gives a
		// zero-length array.
		int nb = st.countTokens();
		String[] tablist = new String[nb];
		for (int i = 0; i < nb; i++) {
			// Tokens are stored in the order they appear, so index i of the result is the i-th
			// non-empty piece of the list.
			tablist[i] = st.nextToken();
		}
		// A new array is built on each call, so a caller that changes it does not affect later
		// calls.
		return tablist;
	}

	/**
	 * get OS sensitive font
	 * 
	 * @param id
	 *            font ID
	 * @return Font object
	 */
	public static Font getFont(String id) {
		// The architecture suffix picks one of two registry entries for the same base ID. On x86,
		// getFont("diagram") asks for "diagram.0"; on any other os.arch value, including amd64 or
		// a missing property, it asks for "diagram.1". The registry must already hold a font under
		// that full name.
		return JFaceResources.getFontRegistry().get(id + fontSuffix);
	}

	/**
	 * messages keys
	 * 
	 * @return key array
	 */
	private static synchronized String[] getKeyTable() {
		// Builds the table once, under the class-level lock of this synchronized method. The first
		// caller fills it while any concurrent caller waits, and every later call returns the same
		// array. The field is assigned before it is filled, so other code should reach it only
		// through this method.
		if (keys == null) {
			// The length, 600, is the bound checked in getMessageById. The position of a key is
			// its message ID, so each key must keep its index for callers that pass that number.
			// Because every entry names its index explicitly, the order of these lines does not
			// matter; only the index written in each one does.
			keys = new String[600];

			// Index 0 also serves getTokens: whatever text the bundle holds for this key is read
			// as the delimiter set for every token list.
			keys[0] = "ModelElementProperties.stereotype.tabTitle";
			keys[1] = "ModelElementProperties.taggedvalue.tabTitle";
			// A slot holding an empty string still passes the range check and takes up its ID. A
			// lookup on it sends the empty key to the bundle, and the usual missing-entry handling
			// applies if the bundle has no such key.
			keys[2] = "";
			keys[3] = "";
			keys[4] = "";
			keys[5] = "";
			// IDs 6 to 13 that hold text all name keys under "JavaReverseEngineering.dialog"; 7
			// and 12 are empty slots between them.
			keys[6] = "JavaReverseEngineering.dialog.options";
			keys[7] = "";
			keys[8] = "JavaReverseEngineering.dialog.option.ignoreAnnotation";
			keys[9] = "JavaReverseEngineering.dialog.title";
			keys[10] = "JavaReverseEngineering.dialog.shell.title";
			keys[11] = "JavaReverseEngineering.dialog.option.ignoreAnnotation.warning";
			keys[12] = "";
			keys[13] = "JavaReverseEngineering.dialog.option.confirm";
			keys[14] = "JavaReverseEngineering.project.actions.clear.confirm";
			// From ID 15 the keys begin with "Profile.". From 24 through 93 every key is under
			// "Profile.j2eeProfile.", so a caller formatting one of these passes a number in that
			// range.
			keys[15] = "Profile.ProfileManager.loadingError.id.already.used";
			keys[16] = "Profile.ProfileManager.loadingError.dialog.title";
			keys[17] = "Profile.ProfileManager.loadingConfigurationError.dialog.title";
			keys[18] = "Profile.ProfileManager.loadingError.loadClass";
			keys[19] = "Profile.properties.property.label";
			keys[20] = "Profile.properties.value.label";
			keys[21] = "Profile.propertyPage.xdoclet.description";
			keys[22] = "Profile.Action.is.null";
			keys[23] = "Profile.Stereotype.is.null";
			keys[24] = "Profile.j2eeProfile.CannotFindDeploymentDiagram.dialog.title";
			keys[25] = "Profile.j2eeProfile.CannotFindDeploymentDiagram.dialog.message";
			keys[26] = "Profile.j2eeProfile.CannotLoadServerList.dialog.title";
			keys[27] = "Profile.j2eeProfile.ComponentTab.directory.label";
			keys[28] = "Profile.j2eeProfile.ComponentTab.fileset.node.label";
			keys[29] = "Profile.j2eeProfile.ComponentTab.include.node.label";
			keys[30] = "Profile.j2eeProfile.ComponentTab.exclude.node.label";
			keys[31] = "Profile.j2eeProfile.ComponentTab.lib.node.label";
			keys[32] = "Profile.j2eeProfile.ComponentTab.classes.node.label";
			keys[33] = "Profile.j2eeProfile.ComponentTab.webinf.node.label";
			keys[34] = "Profile.j2eeProfile.ComponentTab.metainf.node.label";
			keys[35] = "Profile.j2eeProfile.JarComponentTab.root.node.label";
			keys[36] = "Profile.j2eeProfile.WarComponentTab.root.node.label";
			keys[37] = "Profile.j2eeProfile.EarComponentTab.root.node.label";
			keys[38] = "Profile.j2eeProfile.ComponentTab.menu.add.lib.label";
			keys[39] = "Profile.j2eeProfile.ComponentTab.menu.add.classes.label";
			keys[40] = "Profile.j2eeProfile.ComponentTab.menu.add.metainf.label";
			keys[41] = "Profile.j2eeProfile.ComponentTab.menu.add.webinf.label";
			keys[42] = "Profile.j2eeProfile.ComponentTab.menu.add.fileset.label";
			keys[43] = "Profile.j2eeProfile.ComponentTab.menu.add.include.label";
			keys[44] = "Profile.j2eeProfile.ComponentTab.menu.add.exclude.label";
			keys[45] = "Profile.j2eeProfile.ComponentTab.menu.delete.label";
			keys[46] = "Profile.j2eeProfile.EarComponentTab.label";
			keys[47] = "Profile.j2eeProfile.CannotCreateDeploymentFile.dialog.title";
			keys[48] = "Profile.j2eeProfile.propertyPage.menu.delete.label";
			keys[49] = "Profile.j2eeProfile.propertyPage.menu.add.subTask.label";
			keys[50] = "Profile.j2eeProfile.propertyPage.menu.add.doclet.label";
			keys[51] = "Profile.j2eeProfile.CannotCreateXDocletFile.dialog.title";
			keys[52] = "Profile.j2eeProfile.propertyPage.menu.move.up.label";
			keys[53] = "Profile.j2eeProfile.propertyPage.menu.move.down.label";
			keys[54] = "Profile.j2eeProfile.XDocletTab.label";
			keys[55] = "Profile.j2eeProfile.serverAction.stop.label";
			keys[56] = "Profile.j2eeProfile.serverAction.start.label";
			keys[57] = "Profile.j2eeProfile.preferencePage.server.description";
			keys[58] = "Profile.j2eeProfile.preferencePage.server.propertiesTab.label";
			keys[59] = "Profile.j2eeProfile.preferencePage.server.classpathTab.label";
			keys[60] = "Profile.j2eeProfile.preferencePage.server.startStopTab.label";
			keys[61] = "Profile.j2eeProfile.preferencePage.server.startStopTab.directory.label";
			keys[62] = "Profile.j2eeProfile.preferencePage.server.startStopTab.startClass.label";
			keys[63] = "Profile.j2eeProfile.preferencePage.server.startStopTab.VMArguments.label";
			keys[64] = "Profile.j2eeProfile.preferencePage.server.startStopTab.Arguments.label";
			keys[65] = "Profile.j2eeProfile.preferencePage.server.startStopTab.stopClass.label";
			keys[66] = "Profile.j2eeProfile.preferencePage.server.propertiesTab.name.label";
			keys[67] = "Profile.j2eeProfile.DeployAction.buildingError.dialog.title";
			keys[68] = "Profile.j2eeProfile.DeployAction.generationError.dialog.title";
			keys[69] = "Profile.j2eeProfile.componentTab.label";
			keys[70] = "Profile.j2eeProfile.componentTab.baseFolder.label";
			keys[71] = "Profile.j2eeProfile.ComponentTab.includes.label";
			keys[72] = "Profile.j2eeProfile.ComponentTab.excludes.label";
			keys[73] = "Profile.j2eeProfile.ComponentTab.manifest.label";
			keys[74] = "Profile.j2eeProfile.JarComponentTab.label";
			keys[75] = "Profile.j2eeProfile.WarComponentTab.label";
			keys[76] = "Profile.j2eeProfile.DeployAction.deploy.label";
			keys[77] = "Profile.j2eeProfile.DeployAction.undeploy.label";
			keys[78] = "Profile.j2eeProfile.DeployAction.errorWhile.Deploying.WAR.label";
			keys[79] = "Profile.j2eeProfile.DeployAction.errorWhile.Deploying.EAR.label";
			keys[80] = "Profile.j2eeProfile.DeployAction.errorWhile.Deploying.EJB.label";
			keys[81] = "Profile.j2eeProfile.DeployAction.errorWhile.Undeploying.WAR.label";
			keys[82] = "Profile.j2eeProfile.DeployAction.errorWhile.Undeploying.EAR.label";
			keys[83] = "Profile.j2eeProfile.DeployAction.errorWhile.Undeploying.EJB.label";
			keys[84] = "Profile.j2eeProfile.CannotLoadDocletList.dialog.title";
			keys[85] = "Profile.j2eeProfile.ComponentTab.pattern.label";
			keys[86] = "Profile.j2eeProfile.DeployAction.ErrorDialog.title";
			keys[87] = "Profile.j2eeProfile.DeployAction.task.deployApplication.Label";
			keys[88] = "Profile.j2eeProfile.DeployAction.subtask.generate.Label";
			keys[89] = "Profile.j2eeProfile.DeployAction.subtask.update.Label";
			keys[90] = "Profile.j2eeProfile.DeployAction.subtask.packageAndDeploy.Label";
			keys[91] = "Profile.j2eeProfile.DeployAction.task.undeployApplication.Label";
			keys[92] = "Profile.j2eeProfile.DeployAction.task.undeployModule.Label";
			keys[93] = "Profile.j2eeProfile.DeployAction.task.deployModule.Label";
			// IDs 94 to 105 are mixed keys for property tabs, a class selection dialog, code
			// generation, diagram file checking and refactoring. Each must match its bundle entry
			// character for character, including case.
			keys[94] = "ModelElementProperties.javadoc.tabTitle";
			keys[95] = "ModelElementProperties.implementation.tabTitle";
			keys[96] = "ClassSelectionDialog.title";
			keys[97] = "ClassSelectionDialog.bean.Message";
			keys[98] = "ClassSelectionDialog.servlet.Message";
			keys[99] = "CodeGeneration.preferences.template.enable.label";
			keys[100] = "AttributeProperties.defaultValue.empty.error";
			keys[101] = "DiagramFileStateChecking.dialog.title";
			keys[102] = "DiagramFileStateChecking.dialog.message";
			keys[103] = "DiagramFileStateChecking.dialog.noMismatch";
			keys[104] = "RefactoringParticipant.readOnly.error.message";
			keys[105] = "AssociationProperties.defaultValue.button.label";
			// IDs 106 to 121 are empty strings. ID 122 holds one key, and 123 to 143 are empty
			// again. Filling one of these slots gives a new message an ID without renumbering any
			// existing one.
			keys[106] = "";
			keys[107] = "";
			keys[108] = "";
			keys[109] = "";
			keys[110] = "";
			keys[111] = "";
			keys[112] = "";
			keys[113] = "";
			keys[114] = "";
			keys[115] = "";
			keys[116] = "";
			keys[117] = "";
			keys[118] = "";
			keys[119] = "";
			keys[120] = "";
			keys[121] = "";
			keys[122] = "ModelElementProperties.properties.tabTitle";
			keys[123] = "";
			keys[124] = "";
			keys[125] = "";
			keys[126] = "";
			keys[127] = "";
			keys[128] = "";
			keys[129] = "";
			keys[130] = "";
			keys[131] = "";
			keys[132] = "";
			keys[133] = "";
			keys[134] = "";
			keys[135] = "";
			keys[136] = "";
			keys[137] = "";
			keys[138] = "";
			keys[139] = "";
			keys[140] = "";
			keys[141] = "";
			keys[142] = "";
			keys[143] = "";
			// IDs 144 to 146 are color preference labels. From 147 to 276 every key begins with
			// "Profile.", mostly under "Profile.j2eeProfile.".
			keys[144] = "Preferences.colors.text.label";
			keys[145] = "Preferences.colors.borders.label";
			keys[146] = "Preferences.colors.background.label";
			keys[147] = "Profile.j2eeProfile.DeployAction.deployTo.dialog.message";
			keys[148] = "Profile.profileNotReady.dialog.title";
			keys[149] = "Profile.profileNotReady.dialog.message";
			keys[150] = "Profile.j2eeProfile.DeployAction.redeploy.label";
			keys[151] = "Profile.j2eeProfile.DeployAction.deployTo.label";
			keys[152] = "Profile.j2eeProfile.DeployAction.deployTo.EJB.dialog.title";
			keys[153] = "Profile.j2eeProfile.DeployAction.deployTo.WAR.dialog.title";
			keys[154] = "Profile.j2eeProfile.DeployAction.deployTo.EAR.dialog.title";
			keys[155] = "Profile.j2eeProfile.serverConfiguration.command.workingDirectory.label";
			keys[156] = "Profile.j2eeProfile.serverConfiguration.command.class.label";
			keys[157] = "Profile.j2eeProfile.serverConfiguration.command.arguments.label";
			keys[158] = "Profile.j2eeProfile.serverConfiguration.command.VMarguments.label";
			keys[159] = "Profile.j2eeProfile.serverConfiguration.command.classpath.label";
			keys[160] = "Profile.j2eeProfile.serverConfiguration.command.start.label";
			keys[161] = "Profile.j2eeProfile.serverConfiguration.command.stop.label";
			keys[162] = "Profile.Button.new.label";
			keys[163] = "Profile.Button.edit.label";
			keys[164] = "Profile.Button.remove.label";
			keys[165] = "Profile.j2eeProfile.serverConfiguration.deployment.Ear.label";
			keys[166] = "Profile.j2eeProfile.serverConfiguration.deployment.Ejb.label";
			keys[167] = "Profile.j2eeProfile.serverConfiguration.deployment.War.label";
			keys[168] = "Profile.j2eeProfile.serverConfiguration.deployment.label";
			keys[169] = "Profile.j2eeProfile.serverConfiguration.deployment.DirectoryDialog.label";
			keys[170] = "Profile.j2eeProfile.serverConfiguration.properties.label";
			keys[171] = "Profile.j2eeProfile.serverConfiguration.properties.browse.label";
			keys[172] = "Profile.j2eeProfile.serverAction.cannotStartError.title";
			keys[173] = "Profile.j2eeProfile.serverAction.cannotStopError.title";
			keys[174] = "Profile.j2eeProfile.ArchiveTab.browse.label";
			keys[175] = "Profile.j2eeProfile.ClassListTab.bean.column.label";
			keys[176] = "Profile.j2eeProfile.ClassListTab.servlet.column.label";
			keys[177] = "Profile.j2eeProfile.ClassListTab.content.label";
			keys[178] = "Profile.Button.add.label";
			keys[179] = "Profile.j2eeProfile.EarTab.displayName.label";
			keys[180] = "Profile.j2eeProfile.EarTab.contextRoot.label";
			keys[181] = "Profile.j2eeProfile.value.dialog.title";
			keys[182] = "Profile.j2eeProfile.value.dialog.addProperty.label";
			keys[183] = "Profile.j2eeProfile.value.dialog.valueMissing.label";
			keys[184] = "Profile.j2eeProfile.value.dialog.valueText.label";
			keys[185] = "Profile.j2eeProfile.xdocletTab.cannotParseJavadoc.label";
			keys[186] = "Profile.j2eeProfile.xdoclet.error.title";
			keys[187] = "Profile.j2eeProfile.xdoclet.error.message";
			keys[188] = "Profile.j2eeProfile.serverConfiguration.command.browse.label";
			keys[189] = "Profile.j2eeProfile.xdoclet.menu.add.property";
			keys[190] = "Profile.j2eeProfile.xdoclet.quetsionDialog.title";
			keys[191] = "Profile.j2eeProfile.xdoclet.quetsionDialog.message";
			keys[192] = "Profile.j2eeProfile.xdoclet.menu.add.tag";
			keys[193] = "Profile.j2eeProfile.xdoclet.menu.remove.tag";
			keys[194] = "Profile.j2eeProfile.xdoclet.menu.remove.property";
			keys[195] = "Profile.j2eeProfile.deploymentWizard.page1.title";
			keys[196] = "Profile.j2eeProfile.deploymentWizard.page1.use.ear";
			keys[197] = "Profile.j2eeProfile.deploymentWizard.page1.displayname";
			keys[198] = "Profile.j2eeProfile.deploymentWizard.page1.message";
			keys[199] = "Profile.j2eeProfile.deploymentWizard.page1.error.message";
			keys[200] = "Profile.j2eeProfile.deploymentWizard.title";
			keys[201] = "Profile.j2eeProfile.deploymentWizard.building.diagram";
			keys[202] = "Profile.j2eeProfile.deploymentWizard.error.title";
			keys[203] = "Profile.j2eeProfile.deploymentWizard.module.content.label";
			// IDs 204 to 209 are six consecutive keys under "Profile.j2eeProfile.ejbtypes.". A
			// caller that walks them by number depends on them staying adjacent and in this order.
			keys[204] = "Profile.j2eeProfile.ejbtypes.stateless.session";
			keys[205] = "Profile.j2eeProfile.ejbtypes.statefull.session";
			keys[206] = "Profile.j2eeProfile.ejbtypes.bean.managed.entity";
			keys[207] = "Profile.j2eeProfile.ejbtypes.container.managed.entity";
			keys[208] = "Profile.j2eeProfile.ejbtypes.mdb.queue";
			keys[209] = "Profile.j2eeProfile.ejbtypes.mdb.topic";
			keys[210] = "Profile.j2eeProfile.deploymentWizard.page2.title";
			keys[211] = "Profile.j2eeProfile.deploymentWizard.page3.title";
			keys[212] = "Profile.j2eeProfile.deploymentWizard.page3.use.module.label";
			keys[213] = "Profile.j2eeProfile.deploymentWizard.page3.use.default.module.label";
			keys[214] = "Profile.j2eeProfile.deploymentWizard.page3.message";
			keys[215] = "Profile.j2eeProfile.deploymentWizard.page3.module.element.label";
			keys[216] = "Profile.j2eeProfile.deploymentWizard.page3.use.default.module.name";
			keys[217] = "Profile.j2eeProfile.deploymentWizard.page2.use.module.label";
			keys[218] = "Profile.j2eeProfile.deploymentWizard.page2.use.default.module.label";
			keys[219] = "Profile.j2eeProfile.deploymentWizard.page2.message";
			keys[220] = "Profile.j2eeProfile.deploymentWizard.page2.module.element.label";
			keys[221] = "Profile.j2eeProfile.deploymentWizard.page2.use.default.module.name";
			keys[222] = "Profile.j2eeProfile.deploymentWizard.page2.module.list.label";
			keys[223] = "Profile.j2eeProfile.deploymentWizard.page2.menu.delete.element";
			keys[224] = "Profile.j2eeProfile.deploymentWizard.page2.menu.edit.content";
			keys[225] = "Profile.j2eeProfile.deploymentWizard.page2.menu.delete.module";
			keys[226] = "Profile.j2eeProfile.deploymentWizard.page2.menu.add.module";
			keys[227] = "Profile.j2eeProfile.deploymentWizard.page2.error.no.modules";
			keys[228] = "Profile.j2eeProfile.deploymentWizard.page2.error.duplicated.names";
			keys[229] = "Profile.j2eeProfile.deploymentWizard.page2.empty.module";
			keys[230] = "Profile.j2eeProfile.newEJBWizard.title";
			keys[231] = "Profile.j2eeProfile.newEJBWizard.page.title";
			keys[232] = "Profile.j2eeProfile.newEJBWizard.page.description";
			keys[233] = "Profile.j2eeProfile.newEJBWizard.page.types";
			keys[234] = "Profile.j2eeProfile.newClassWizard.page.error.missing.super.class";
			keys[235] = "Profile.j2eeProfile.newClassWizard.page.error.super.class.doesnt.exist";
			keys[236] = "Profile.j2eeProfile.newClassWizard.page.error.superclass.is.interface";
			keys[237] = "Profile.j2eeProfile.newEJBWizard.page.error.class.must.implement.interface";
			keys[238] = "Profile.j2eeProfile.newEJBWizard.page.error.invalid.superclass";
			keys[239] = "Profile.j2eeProfile.newEJBWizard.page.error.only.one.interface";
			keys[240] = "Profile.j2eeProfile.newServletWizard.title";
			keys[241] = "Profile.j2eeProfile.newServletWizard.page.title";
			keys[242] = "Profile.j2eeProfile.newServletWizard.page.description";
			keys[243] = "Profile.j2eeProfile.newServletWizard.error.doesnt.implement";
			keys[244] = "Profile.j2eeProfile.deploymentWizard.page0.title";
			keys[245] = "Profile.j2eeProfile.deploymentWizard.page0.message";
			keys[246] = "Profile.j2eeProfile.deploymentWizard.page0.serverType.label";
			keys[247] = "Profile.j2eeProfile.deploymentWizard.page0.error.empty.name.label";
			keys[248] = "Profile.j2eeProfile.xdocletWizardpage.title";
			keys[249] = "Profile.j2eeProfile.CannotLoadTagList.dialog.title";
			keys[250] = "Profile.j2eeProfile.ejbFragment.menu.add.method";
			keys[251] = "Profile.j2eeProfile.xdocletWizardpage.message";
			keys[252] = "Profile.j2eeProfile.preferences.xdoclet.template.bean.method";
			keys[253] = "Profile.j2eeProfile.preferences.xdoclet.template.servlet";
			keys[254] = "Profile.j2eeProfile.preferences.xdoclet.template.statefull.bean";
			keys[255] = "Profile.j2eeProfile.preferences.xdoclet.template.stateless.bean";
			keys[256] = "Profile.j2eeProfile.preferences.xdoclet.template.BMP.entity";
			keys[257] = "Profile.j2eeProfile.preferences.xdoclet.template.CMP.entity";
			keys[258] = "Profile.j2eeProfile.preferences.xdoclet.template.MDB.topic";
			keys[259] = "Profile.j2eeProfile.preferences.xdoclet.template.MDB.queue";
			keys[260] = "Profile.j2eeProfile.preferences.xdoclet.template.bean.create.method";
			keys[261] = "Profile.j2eeProfile.ejbFragment.menu.add.create.method";
			keys[262] = "Profile.j2eeProfile.newEjb.Label";
			keys[263] = "Profile.j2eeProfile.newServlet.Label";
			keys[264] = "Profile.j2eeProfile.CannotgenerateXDoclet.dialog.title";
			keys[265] = "Profile.j2eeProfile.taggedValue.dialog.shell.title";
			keys[266] = "Profile.j2eeProfile.taggedValue.creation.dialog.title";
			keys[267] = "Profile.j2eeProfile.taggedValue.edition.dialog.title";
			keys[268] = "Profile.propertyPage.xdoclet.dialog.shell.title";
			keys[269] = "Profile.propertyPage.xdoclet.creation.dialog.title";
			keys[270] = "Profile.propertyPage.xdoclet.edition.dialog.title";
			keys[271] = "Profile.j2eeProfile.preferences.templateTypes.label";
			keys[272] = "Profile.j2eeProfile.preferences.template.label";
			keys[273] = "Profile.j2eeProfile.serverAction.debug.label";
			keys[274] = "Profile.j2eeProfile.xdoclet.menu.edit.tag";
			keys[275] = "Profile.j2eeProfile.xdoclet.menu.edit.property";
			keys[276] = "Profile.j2eeProfile.value.dialog.setProperty.label";
			// IDs 277 to 416 all hold keys beginning with "database.". Changing an index here
			// would send every caller that uses that number to a different message.
			keys[277] = "database.pack.label";
			keys[278] = "database.freeSize.label";
			keys[279] = "database.import.command.label";
			keys[280] = "database.preference.diagram.command.label";
			keys[281] = "database.update.index.column.command.label";
			keys[282] = "database.create.index.column.command.label";
			keys[283] = "database.preference.index.command.label";
			keys[284] = "database.preference.table.command.label";
			keys[285] = "database.import.label";
			keys[286] = "database.update.table.command.label";
			keys[287] = "database.table.preference.dialog.pack.group.label";
			keys[288] = "database.preference.dialog.column.group.label";
			keys[289] = "database.preference.dialog.index.group.label";
			keys[290] = "database.table.preference.dialog.index.tab.label";
			keys[291] = "database.table.preference.dialog.pk.tab.label";
			keys[292] = "database.table.preference.dialog.fk.tab.label";
			keys[293] = "database.table.preference.dialog.tables.tab.label";
			keys[294] = "database.preference.dialog.fk.group.label";
			keys[295] = "database.preference.dialog.pk.group.label";
			keys[296] = "database.preference.dialog.show.group.label";
			keys[297] = "database.preference.dialog.hide.group.label";
			keys[298] = "database.preference.dialog.inherit.group.label";
			keys[299] = "database.preference.dialog.free.group.label";
			keys[300] = "database.preference.dialog.pack.group.label";
			keys[301] = "database.column.dialog.creation.shell.title";
			keys[302] = "database.column.dialog.creation.title";
			keys[303] = "database.column.dialog.shell.title";
			keys[304] = "database.column.dialog.title";
			keys[305] = "database.column.dialog.error1.label";
			keys[306] = "database.column.dialog.error2.label";
			keys[307] = "database.column.dialog.error3.label";
			keys[308] = "database.column.dialog.name.label";
			keys[309] = "database.column.dialog.pk.label";
			keys[310] = "database.column.dialog.madatory.label";
			keys[311] = "database.column.dialog.type.label";
			keys[312] = "database.column.dialog.size.label";
			keys[313] = "database.column.dialog.default.label";
			keys[314] = "database.column.dialog.description.label";
			keys[315] = "database.column.selection.dialog.shell.title";
			keys[316] = "database.column.selection.dialog.message";
			keys[317] = "database.column.selection.dialog.title";
			keys[318] = "database.update.column.command.label";
			keys[319] = "database.delete.index.command.label";
			keys[320] = "database.delete.column.command.label";
			keys[321] = "database.delete.index.column.comamnd.label";
			keys[322] = "database.delete.pk.column.command.label";
			keys[323] = "database.delete.pk.command.label";
			keys[324] = "database.delete.table.command.label";
			keys[325] = "database.preference.pk.command.label";
			keys[326] = "database.preference.show.label";
			keys[327] = "database.preference.hide.label";
			keys[328] = "database.preference.inherit.label";
			keys[329] = "database.schema.dialog.title";
			keys[330] = "database.schema.dialog.message";
			keys[331] = "database.preference.diagram.shell.title";
			keys[332] = "database.preference.diagram.title";
			keys[333] = "database.preference.diagram.message";
			keys[334] = "database.creation.index.column.shell.title";
			keys[335] = "database.creation.index.column.title";
			keys[336] = "database.index.column.shell.title";
			keys[337] = "database.index.column.title";
			keys[338] = "database.index.column.error.label";
			keys[339] = "database.index.column.column.label";
			keys[340] = "database.index.column.direction.label";
			keys[341] = "database.create.index.command.label";
			keys[342] = "database.update.index.command.label";
			keys[343] = "database.index.add.label";
			keys[344] = "database.index.movedown.label";
			keys[345] = "database.index.moveup.label";
			keys[346] = "database.index.name.label";
			keys[347] = "database.index.ascending.label";
			keys[348] = "database.index.asc.label";
			keys[349] = "database.index.desc.label";
			keys[350] = "database.index.index.tab.label";
			keys[351] = "database.index.unique.label";
			keys[352] = "database.index.error.label";
			keys[353] = "database.index.error2.label";
			keys[354] = "database.index.creation.shell";
			keys[355] = "database.index.creation.title";
			keys[356] = "database.index.shell";
			keys[357] = "database.index.title";
			keys[358] = "database.index.message";
			keys[359] = "database.index.creation.message";
			keys[360] = "database.index.error1.label";
			keys[361] = "database.index.error3.label";
			keys[362] = "database.index.name1.label";
			keys[363] = "database.preference.index.shell";
			keys[364] = "database.preference.index.message";
			keys[365] = "database.preference.index.title";
			keys[366] = "database.create.pk.command.label";
			keys[367] = "database.update.pk.command.label";
			keys[368] = "database.create.pk.shell";
			keys[369] = "database.create.pk.title";
			keys[370] = "database.create.pk.message";
			keys[371] = "database.pk.shell";
			keys[372] = "database.pk.title";
			keys[373] = "database.pk.message";
			keys[374] = "database.pk.tab.label";
			keys[375] = "database.pk.columns.label";
			keys[376] = "database.pk.add.label";
			keys[377] = "database.preference.pk.title";
			keys[378] = "database.preference.pk.message";
			keys[379] = "database.preference.pk.shell";
			keys[380] = "database.preference.pk.columns.label";
			keys[381] = "database.colums.label";
			keys[382] = "database.index.column.label";
			keys[383] = "database.columns.name.label";
			keys[384] = "database.columns.type.label";
			keys[385] = "database.columns.size.label";
			keys[386] = "database.columns.primary.label";
			keys[387] = "database.columns.required.label";
			keys[388] = "database.columns.default.label";
			keys[389] = "database.table.creation.shell";
			keys[390] = "database.table.title";
			keys[391] = "database.table.creation.title";
			keys[392] = "database.table.shell";
			keys[393] = "database.table.creation.message";
			keys[394] = "database.table.message";
			keys[395] = "database.preference.table.title";
			keys[396] = "database.preference.table.message";
			keys[397] = "database.preference.table.shell.title";
			keys[398] = "database.table.properties.label";
			keys[399] = "database.table.error.label";
			keys[400] = "database.table.error1.label";
			keys[401] = "database.table.error2.label";
			keys[402] = "database.table.name.label";
			keys[403] = "database.table.desc.label";
			keys[404] = "database.preference.global.description";
			keys[405] = "database.preference.global.standard";
			keys[406] = "database.preference.global.obvelin";
			keys[407] = "database.preference.global.presentation";
			keys[408] = "database.preference.global.pack";
			keys[409] = "database.preference.global.show.columns";
			keys[410] = "database.preference.global.show.indexes";
			keys[411] = "database.preference.global.show.fk";
			keys[412] = "database.preference.global.show.pk";
			keys[413] = "database.preference.global.index.group";
			keys[414] = "database.preference.global.pk.group";
			keys[415] = "database.preference.global.fk.group";
			keys[416] = "database.preference.global.table.group";
			// IDs 417 to 426 switch to method-reverse and reverse-engineering keys. 419 is an
			// empty slot, and 420 to 426 are the "reverseEngine." series.
			keys[417] = "method.reverse.command.label";
			keys[418] = "JavaReverseEngineering.dialog.option.useBytecode";
			keys[419] = "";
			keys[420] = "reverseEngine.reverse.engineering";
			keys[421] = "reverseEngine.find.classes";
			keys[422] = "reverseEngine.read.annotations";
			keys[423] = "reverseEngine.load.repository";
			keys[424] = "reverseEngine.source.analyze";
			keys[425] = "reverseEngine.update.annotations";
			keys[426] = "reverseEngine.update.diagrams";
			// Keys beginning with "database." resume at 427 and run through 440.
			keys[427] = "database.preference.fk.command.label";
			keys[428] = "database.refresh.schema.label";
			keys[429] = "database.model.not.found";
			keys[430] = "database.table.not.found";
			keys[431] = "database.indexColumn.not.found";
			keys[432] = "database.index.not.found";
			keys[433] = "database.pkColumn.not.found";
			keys[434] = "database.pk.not.found";
			keys[435] = "database.fkColumn.not.found";
			keys[436] = "database.fk.not.found";
			keys[437] = "database.column.not.found";
			keys[438] = "database.preference.reset.label";
			keys[439] = "database.column.dialog.details.label";
			keys[440] = "database.column.error.label";
			// The keys set from 441 to 497 begin with "Profile.j2eeProfile.".
			keys[441] = "Profile.j2eeProfile.cannotActivateProfileError.title";
			keys[442] = "Profile.j2eeProfile.cannotActiveProfileError.message";
			keys[443] = "Profile.j2eeProfile.choose.deployment.dialog.title";
			keys[444] = "Profile.j2eeProfile.create.deployment.label";
			keys[445] = "Profile.j2eeProfile.open.deployment.label";
			keys[446] = "Profile.j2eeProfile.create.new.deployment.label";
			keys[447] = "Profile.j2eeProfile.Xaction.label";
			keys[449] = "Profile.j2eeProfile.Xaction.running.label";
			keys[450] = "Profile.j2eeProfile.launcher.vmError.label";
			keys[451] = "Profile.j2eeProfile.newTemplate.dialog.title";
			keys[452] = "Profile.j2eeProfile.newTemplate.dialog.filename.label";
			keys[453] = "Profile.j2eeProfile.newTemplate.dialog.initialize.label";
			keys[454] = "Profile.j2eeProfile.newTemplate.dialog.open.label";
			keys[455] = "Profile.j2eeProfile.newTemplate.dialog.error.label";
			keys[456] = "Profile.j2eeProfile.newTemplate.dialog.running.label";
			keys[457] = "Profile.j2eeProfile.newTemplate.dialog.error1.label";
			keys[458] = "Profile.j2eeProfile.newTemplate.dialog.error2.label";
			keys[459] = "Profile.j2eeProfile.newTemplate.dialog.error3.label";
			keys[460] = "Profile.j2eeProfile.properties.label";
			keys[461] = "Profile.j2eeProfile.properties.shortName";
			keys[462] = "Profile.j2eeProfile.properties.value";
			keys[463] = "Profile.j2eeProfile.property.dialog.title";
			keys[464] = "Profile.j2eeProfile.property.dialog.shell.title";
			keys[465] = "Profile.j2eeProfile.property.dialog.error1.label";
			keys[466] = "Profile.j2eeProfile.property.dialog.error2.label";
			keys[467] = "Profile.j2eeProfile.property.dialog.error3.label";
			keys[468] = "Profile.j2eeProfile.property.dialog.error4.label";
			keys[469] = "Profile.j2eeProfile.property.dialog.error5.label";
			keys[470] = "Profile.j2eeProfile.property.dialog.label";
			keys[471] = "Profile.j2eeProfile.property.dialog.shortname";
			keys[472] = "Profile.j2eeProfile.property.dialog.type";
			keys[473] = "Profile.j2eeProfile.property.dialog.value";
			keys[474] = "Profile.j2eeProfile.property.dialog.browse";
			keys[475] = "Profile.j2eeProfile.template.dialog.title";
			keys[476] = "Profile.j2eeProfile.template.dialog.create.button.label";
			keys[477] = "Profile.j2eeProfile.templateTab.missing.default";
			keys[478] = "Profile.j2eeProfile.templateTab.war.group.label";
			keys[479] = "Profile.j2eeProfile.templateTab.war.dialog.message.label";
			keys[480] = "Profile.j2eeProfile.templateTab.ejb.group.label";
			keys[481] = "Profile.j2eeProfile.templateTab.ejb.dialog.message.label";
			keys[482] = "Profile.j2eeProfile.templateTab.ear.group.label";
			keys[483] = "Profile.j2eeProfile.templateTab.ear.dialog.message.label";
			keys[484] = "Profile.j2eeProfile.templateTab.use.default.label";
			keys[485] = "Profile.j2eeProfile.templateTab.use.custom.label";
			keys[486] = "Profile.j2eeProfile.templateTab.browse.label";
			keys[487] = "Profile.j2eeProfile.templateTab.error.label";
			keys[488] = "Profile.j2eeProfile.templateTab.name";
			keys[489] = "Profile.j2eeProfile.fileResourceSelection.title";
			keys[490] = "Profile.j2eeProfile.fileResourceSelection.message";
			keys[491] = "Profile.j2eeProfile.folderResourceSelection.title";
			keys[492] = "Profile.j2eeProfile.folderResourceSelection.message";
			keys[493] = "Profile.j2eeProfile.xdocletTab.empty.property";
			keys[494] = "Profile.j2eeProfile.XViewer.add.tag.label";
			keys[495] = "Profile.j2eeProfile.XViewer.add.property.label";
			keys[496] = "Profile.j2eeProfile.XViewer.edit.tag.label";
			keys[497] = "Profile.j2eeProfile.XViewer.remove.label";
			// Keys beginning with "database." return from 498 to 537. 538 to 541 are under
			// "databaseDiagramEditor.toolBar.", in label and tooltip pairs for two buttons.
			keys[498] = "database.table.methodId.label";
			keys[499] = "database.schemaProperties.dialog.shell.title";
			keys[500] = "database.schemaProperties.dialog.title";
			keys[501] = "database.column.dialog.auto.label";
			keys[502] = "database.columns.auto.label";
			keys[503] = "database.schema.dialog.type.label";
			keys[504] = "database.columns.noColumns.label";
			keys[505] = "database.delete.fk.column.comamnd.label";
			keys[506] = "database.delete.fk.command.label";
			keys[507] = "database.preference.fk.title";
			keys[508] = "database.preference.fk.message";
			keys[509] = "database.preference.fk.shell";
			keys[510] = "database.add.aggregate.command.label";
			keys[511] = "database.schema.command.label";
			keys[512] = "database.create.fk.shell";
			keys[513] = "database.create.fk.title";
			keys[514] = "database.create.fk.message";
			keys[515] = "database.fk.shell";
			keys[516] = "database.fk.title";
			keys[517] = "database.fk.message";
			keys[518] = "database.create.fk.command.label";
			keys[519] = "database.update.fk.command.label";
			keys[520] = "database.fk.dialog.error1.label";
			keys[521] = "database.fk.dialog.error2.label";
			keys[522] = "database.fk.dialog.error3.label";
			keys[523] = "database.fk.dialog.pk.table.label";
			keys[524] = "database.fk.dialog.foreign.table.label";
			keys[525] = "database.fk.dialog.primary.cardinality.label";
			keys[526] = "database.fk.dialog.foreign.cardinality.label";
			keys[527] = "database.fk.dialog.onUpdate.label";
			keys[528] = "database.fk.dialog.onDelete.label";
			keys[529] = "database.fk.dialog.foreign.columns.label";
			keys[530] = "database.fk.dialog.primary.columns.label";
			keys[531] = "database.fk.dialog.tab.label";
			keys[532] = "database.fk.dialog.name.label";
			keys[533] = "database.fk.dialog.fk.on.update.label";
			keys[534] = "database.fk.dialog.fk.on.delete.label";
			keys[535] = "database.fk.header.dialog.title";
			keys[536] = "database.fk.header.dialog.shelltitle";
			keys[537] = "database.schema.dialog.group.label";
			keys[538] = "databaseDiagramEditor.toolBar.tableButton.label";
			keys[539] = "databaseDiagramEditor.toolBar.tableButton.toolTipText";
			keys[540] = "databaseDiagramEditor.toolBar.associationButton.label";
			keys[541] = "databaseDiagramEditor.toolBar.associationButton.toolTipText";
			keys[542] = "reverseEngine.open.diagram";
			// From 543 the keys cover template sets, the template editing dialog, project property
			// pages, refactoring, method reverse and profile visitor texts. 587 is the highest
			// index assigned, which is below the 600-slot length.
			keys[543] = "TemplateSet.error.missing.attribute";
			keys[544] = "TemplateSet.error.read";
			keys[545] = "TemplateSet.error.write";
			keys[546] = "CodeTemplateContextType.validate.unknownvariable";
			keys[547] = "EditTemplateDialog.title.edit";
			keys[548] = "EditTemplateDialog.title.new";
			keys[549] = "EditTemplateDialog.error.noname";
			keys[550] = "EditTemplateDialog.undo";
			keys[551] = "EditTemplateDialog.cut";
			keys[552] = "EditTemplateDialog.copy";
			keys[553] = "EditTemplateDialog.paste";
			keys[554] = "EditTemplateDialog.select.all";
			keys[555] = "EditTemplateDialog.content.assist";
			keys[556] = "PreferencePage.model.configuration.url.wrong.format";
			keys[557] = "Project.PropertyPage.uml.profile.label";
			keys[558] = "Project.PropertyPage.uml.profile.add.button.label";
			keys[559] = "Project.PropertyPage.uml.profile.remove.button.label";
			keys[560] = "Project.PropertyPage.uml.profile.up.button.label";
			keys[561] = "Project.PropertyPage.uml.profile.down.button.label";
			keys[562] = "Refactoring.property.rename.title";
			keys[563] = "Refactoring.property.rename.description";
			keys[564] = "Refactoring.property.newName.label";
			keys[565] = "Refactoring.property.rename.window.title";
			keys[566] = "UML2.metadata.change.type.error";
			keys[567] = "Method.reverse.error.dialog.title";
			keys[568] = "Method.reverse.unsupported.codes.dialog.message";
			keys[569] = "Method.reverse.cannot.get.method.dialog.message";
			keys[570] = "Method.reverse.analysing.dialog.message";
			keys[571] = "Method.reverse.adding.instances.dialog.message";
			keys[572] = "Method.reverse.adding.messages.dialog.message";
			keys[573] = "Method.reverse.item.default.actor.name";
			keys[574] = "Profile.visitor.loading";
			keys[575] = "Profile.visitor.disposing";
			keys[576] = "Profile.visitor.initing";
			keys[577] = "Profile.visitor.running";
			keys[578] = "Profile.visitor.processing";
			keys[579] = "Profile.visitor.title";
			keys[580] = "Profile.visitor.message";
			keys[581] = "JavaReverseEngineering.dialog.option.jdk15Compatible";
			keys[582] = "ProjectMigration.action.jdk15.message";
			keys[583] = "Method.reverse.filter.dialog.title";
			keys[584] = "Method.reverse.filter.dialog.message";
			keys[585] = "Method.reverse.extend.command.label";
			keys[586] = "Preferences.colors.fillgrading.label";
			keys[587] = "reverseEngine.reverse.engineering.init";
		}
		// Returns the shared array itself, not a copy. A caller that writes into it would change
		// the key used by every later lookup of that ID.
		return keys;
	}
}
