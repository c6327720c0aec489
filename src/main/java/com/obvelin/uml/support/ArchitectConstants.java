/*
 * Shared string constants: the plugin identifier, ids derived from it for the default primitive,
 * the Java project and the model, library, profile and template directories, the folder names for
 * those directories, list separators, and attribute and element names. Fields of an interface are
 * implicitly public static final, so any class that implements it can use them unqualified.
 */
package com.obvelin.uml.support;

/**
 * Generic constants.
 */
public interface ArchitectConstants {

	public static final String PLUGIN_ID = "com.obvelin.uml.architect";
	/**
	 * The trailing dot lets each derived id below be built by plain concatenation, e.g.
	 * MODEL_DIR_ID becomes com.obvelin.uml.architect.ModelDir.
	 */
	static final String PLUGIN_ID_PREFIX = "com.obvelin.uml.architect.";

	static final String DEFAULT_PRIMITIVE_ID = PLUGIN_ID_PREFIX + "DefaultPrimitive";
	static final String JAVA_PROJECT_ID = PLUGIN_ID_PREFIX + "JavaProject";

	/**
	 * Each *_DIR_ID id below is followed by the folder name it pairs with.
	 */
	static final String MODEL_DIR_ID = PLUGIN_ID_PREFIX + "ModelDir";
	static final String MODEL_FOLDER = "model";
	static final String LIBRARY_DIR_ID = PLUGIN_ID_PREFIX + "LibraryDir";
	static final String LIBRARIES_FOLDER = "libraries";
	static final String PROFILE_DIR_ID = PLUGIN_ID_PREFIX + "ProfileDir";
	static final String PROFILES_FOLDER = "profiles";
	static final String TEMPLATE_DIR_ID = PLUGIN_ID_PREFIX + "TemplateDir";
	static final String TEMPLATES_FOLDER = "templates";

	static final String COMMA = ",";
	static final String SEMICOLON = ";";

	static final String TYPE_ATTRIBUTE = "type";
	static final String LIBRARY_ELEMENT = "library";
	static final String PROFILE_ELEMENT = "profile";

	static final String NAME_ATTRIBUTE = "name";
	static final String VERSION_ATTRIBUTE = "version";
	static final String PROVIDER_ATTRIBUTE = "provider";
	static final String ICON_ATTRIBUTE = "icon";
	static final String ID_ATTRIBUTE = "id";
	static final String CATEGORY_ATTRIBUTE = "category";
	static final String URL_ATTRIBUTE = "url";
	static final String EXPORTED_ATTRIBUTE = "exported";

}
