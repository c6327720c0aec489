/*
 * Profile whose methods each forward their arguments unchanged to a DefaultProfileImpl held per
 * instance and return its result. Fragments, project, model and properties are therefore stored
 * and read only through that delegate, and this class keeps no state of its own.
 */
package com.obvelin.uml.std.external;

import com.obvelin.uml.common.utils.Properties;
import com.obvelin.uml.support.DefaultProfileImpl;
import com.obvelin.uml.std.external.profile.ProfileFragment;
import com.obvelin.uml.std.external.profile.ProfilePropertiesEditor;
import com.obvelin.uml.std.external.profile.ObvelinProfile;
import com.obvelin.uml.std.external.profile.analyse.ElementAnalyser;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.graphics.Image;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Profile;

public class XDocletProfile implements ObvelinProfile {

	/**
	 * Created along with the profile and never reassigned here, so values passed in through
	 * setModel, init and addFragment are read back from this same object by the getters.
	 */
	private DefaultProfileImpl delegate = new DefaultProfileImpl();

	public boolean isArchitectProfile() {
		return delegate.isArchitectProfile();
	}

	public Profile getProfile() {
		return delegate.getProfile();
	}

	public void addFragment(ProfileFragment fragment) {
		// The fragment is handed on as given; any indexing or back-reference happens in the
		// delegate.
		delegate.addFragment(fragment);
	}

	public Element getElement() {
		return delegate.getElement();
	}

	public boolean canBeActivated() {
		return delegate.canBeActivated();
	}

	public ProfilePropertiesEditor getPropertyEditor() {
		return delegate.getPropertyEditor();
	}

	/**
	 * The diagram type is passed through unchanged; which items it selects is decided by the
	 * delegate.
	 */
	public IContributionItem[] getActions(int diagramType) {
		return delegate.getActions(diagramType);
	}

	/**
	 * The stereotype-specific lookup and the all-stereotypes lookup below both reach the delegate
	 * with their arguments unchanged.
	 */
	public ProfileFragment[] getFragments(String stereotypeName,
			int diagramType, int elementType) {
		return delegate.getFragments(stereotypeName, diagramType, elementType);
	}

	public ProfileFragment[] getFragments(int diagramType, int elementType) {
		return delegate.getFragments(diagramType, elementType);
	}

	public String getId() {
		return delegate.getId();
	}

	public Image getImage() {
		return delegate.getImage();
	}

	public String getType() {
		return delegate.getType();
	}

	public String getName() {
		return delegate.getName();
	}

	public IContributionItem[] getNewActions(int diagramType) {
		return delegate.getNewActions(diagramType);
	}

	public IProject getProject() {
		return delegate.getProject();
	}

	public Properties getProperties() {
		return delegate.getProperties();
	}

	public void setModel(Object model) {
		delegate.setModel(model);
	}

	/**
	 * Only the project is handed on; this class does no further setup.
	 */
	public void init(IProject project) {
		delegate.init(project);
	}

	public String getModelPath() {
		return delegate.getModelPath();
	}

	public ElementAnalyser getProjectAnalyser() {
		return delegate.getProjectAnalyser();
	}
}
