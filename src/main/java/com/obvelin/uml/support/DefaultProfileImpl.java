package com.obvelin.uml.support;

import com.obvelin.uml.std.external.profile.ProfilePropertiesEditor;

import org.eclipse.core.resources.IProject;

/**
 * The XDoclet profile's own logic: the project's doclet configuration, the tag editors of classes,
 * interfaces, operations and properties, the configuration editor and the Generate action.
 * <p>
 * Profile properties: {@link #PROP_DOCLETS} and {@link #PROP_TAG_SET} name the doclet templates and
 * the tag set (bundle paths or files), {@link #PROP_LIBRARIES} the folder of the XDoclet jars and
 * {@link #PROP_DIRECTORY} the project folder that receives the build file.
 */
public class DefaultProfileImpl extends AbstractProfile implements ModelSource {

	public static final String PROP_DOCLETS = "doclets";

	public static final String PROP_TAG_SET = "tagSet";

	public static final String PROP_LIBRARIES = "libraries";

	public static final String PROP_DIRECTORY = "directory";

	private ModelContainer configuration;

	private ProfilePropertiesEditor editor;

	public DefaultProfileImpl() {
		addFragment(new ProfileTabSet(this, CLASS_DIAGRAM_CLASS));
		addFragment(new ProfileTabSet(this, CLASS_DIAGRAM_INTERFACE));
		addFragment(new ProfileTabSet(this, CLASS_DIAGRAM_OPERATION));
		addFragment(new ProfileTabSet(this, CLASS_DIAGRAM_PROPERTY));
	}

	@Override
	public void init(IProject project) {
		configuration = null;
		editor = null;
		super.init(project);
	}

	public ModelContainer getPrimaryModel() {
		if (configuration == null) {
			configuration = new ModelContainer(getProject(), property(PROP_DOCLETS, "/resources/xdoclet/doclets.xml"),
					property(PROP_TAG_SET, "/resources/xdoclet/tags.xml"));
		}
		return configuration;
	}

	public XDocletBuildFileWriter getSecondaryModel() {
		return new XDocletBuildFileWriter(property(PROP_LIBRARIES, "lib"), property(PROP_DIRECTORY, "build"));
	}

	public ModelContainer getConfiguration() {
		return getPrimaryModel();
	}

	public XDocletBuildFileWriter getBuildFileWriter() {
		return getSecondaryModel();
	}

	@Override
	public ProfilePropertiesEditor getPropertyEditor() {
		if (editor == null) {
			editor = new ClassifierPropertiesEditor(getConfiguration(), getBuildFileWriter());
		}
		return editor;
	}

	@Override
	public void populateActions() {
		addAction(new GenerateCodeAction(this), CLASS_DIAGRAM);
	}

	@Override
	public void populateNewActions() {
	}

	private String property(String key, String defaultValue) {
		String value = getProperties().get(key);
		return value == null || value.length() == 0 ? defaultValue : value;
	}
}
