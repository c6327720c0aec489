/*
 * Keeps one project description per workspace project, loaded through EMF from the project's
 * .umlproject file and cached per project under weak references, so a collected description is
 * read again from disk on next use. Loading writes a default file when it is missing or yields no
 * content, then migrates legacy profile URIs and appends any of the four built-in profiles that
 * are absent. Setters change the cached description and add it to dirtyDescriptions, and
 * saveDescription writes it back and clears that mark. Profile and library queries walk a project
 * and, where asked, its referenced projects depth-first, visiting each project once.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.common.utils.StringUtil;
import com.obvelin.uml.project.properties.JDKTarget;
import com.obvelin.uml.project.properties.LibraryDescription;
import com.obvelin.uml.project.properties.LibraryKind;
import com.obvelin.uml.project.properties.ProfileDescription;
import com.obvelin.uml.project.properties.ProjectDescription;
import com.obvelin.uml.project.properties.PropertiesFactory;
import com.obvelin.uml.std.UMLStandardPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.uml2.uml.Profile;

public class ProjectDescriptionManager {
	public static final String STUDIO = "studio";
	public static final String ARCHITECT = "architect";
	/**
	 * Maps each IProject to a WeakReference to its ProjectDescription; an entry whose referent is
	 * gone reads as not cached.
	 */
	public static Map descriptionCache = new HashMap();
	/**
	 * Descriptions changed since their last save; because this set holds them strongly, a dirty
	 * description stays reachable and its weak cache entry is not cleared.
	 */
	public static Set dirtyDescriptions = new HashSet();

	/**
	 * Returns null both when the project was never loaded and when its description has been
	 * garbage collected.
	 */
	public static ProjectDescription getCachedDescription(IProject prj) {
		WeakReference ref = (WeakReference) descriptionCache.get(prj);
		if (ref != null) {
			return (ProjectDescription) ref.get();
		}
		return null;
	}

	/**
	 * Returns the cached description or loads it, fills in default profiles and caches it. Any
	 * failure while loading is printed and null is returned with nothing cached, so the next call
	 * tries again.
	 */
	public static ProjectDescription getOrLoadDescription(final IProject prj,
			boolean create) {
		ProjectDescription description = getCachedDescription(prj);
		if (description == null) {
			try {
				description = loadDescriptionFile(prj, ".umlproject");
				// Runs only on a fresh load, so migration and the default profiles are applied
				// before any caller sees the description.
				ensureDefaultProfiles(description);
				descriptionCache.put(prj, new WeakReference(description));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return description;
	}

	public static void ensureDefaultProfiles(
			final ProjectDescription description) {
		boolean hasStandardProfile = false;
		boolean hasJavaProfile = false;
		boolean hasOrganizationProfile = false;
		boolean hasArchetypeProfile = false;
		EList list = description.getProfiles();
		// Iterates over a copy because dropped entries are removed from the live list inside the
		// loop.
		Object[] array = list.toArray();
		for (int i = 0; i < array.length; i++) {
			ProfileDescription profile = (ProfileDescription) array[i];
			boolean keep = migrateProfileUri(profile);
			if (!keep) {
				list.remove(profile);
			}
			// Ids are checked after migration, so a legacy entry rewritten to a current id counts
			// as present and no second default with that id is added.
			if ("org.eclipse.uml2.uml.resources.StandardProfile".equals(profile.getId())) {
				hasStandardProfile = true;
			}
			if ("com.obvelin.uml.JavaProfile".equals(profile.getId())) {
				hasJavaProfile = true;
			}
			if ("com.obvelin.uml.ObvelinProfile".equals(profile.getId())) {
				hasOrganizationProfile = true;
			}
			if ("com.obvelin.uml.ArchetypeProfile".equals(profile.getId())) {
				hasArchetypeProfile = true;
			}
		}
		// Missing built-in profiles are appended after the existing entries, in this fixed order.
		if (!hasStandardProfile) {
			addStandardProfile(description);
		}
		if (!hasJavaProfile) {
			addJavaProfile(description);
		}
		if (!hasOrganizationProfile) {
			addOrganizationProfile(description);
		}
		if (!hasArchetypeProfile) {
			addArchetypeProfile(description);
		}
	}

	/**
	 * Rewrites a legacy profile entry in place and returns false only for the two retired UML2
	 * profiles, which the caller then removes. A URI already ending in .uml is kept, and is moved
	 * to the current core plugin if it is one of the three known old paths. A null URI fails at
	 * endsWith.
	 */
	public static boolean migrateProfileUri(ProfileDescription profile) {
		String uri = profile.getUri();
		if (uri.endsWith(".uml")) {
			if ("platform:/plugin/com.obvelin.uml.core/profiles/Java.profile.uml"
					.equals(uri)) {
				profile
						.setUri("platform:/plugin/com.obvelin.core/profiles/Java.profile.uml");
			} else if ("platform:/plugin/com.obvelin.uml.core/profiles/Obvelin.profile.uml"
					.equals(uri)) {
				profile
						.setUri("platform:/plugin/com.obvelin.core/profiles/Obvelin.profile.uml");
			} else if ("platform:/plugin/com.obvelin.uml.core/profiles/Archetype.profile.uml"
					.equals(uri)) {
				profile
						.setUri("platform:/plugin/com.obvelin.core/profiles/Archetype.profile.uml");
			}
			return true;
		} else {
			// Known legacy .uml2 profiles get a new URI and id; the organization profile is also
			// given a new display name.
			if (uri
					.equals("platform:/plugin/org.eclipse.uml2.resources/profiles/Basic.profile.uml2")) {
				profile
						.setUri("platform:/plugin/org.eclipse.uml2.uml.resources/profiles/Standard.profile.uml");
				profile.setId("org.eclipse.uml2.uml.resources.StandardProfile");
				return true;
			} else if (uri
					.equals("platform:/plugin/com.omondo.uml.core/profiles/Java.profile.uml2")) {
				profile
						.setUri("platform:/plugin/com.obvelin.core/profiles/Java.profile.uml");
				profile.setId("com.obvelin.uml.JavaProfile");
				return true;
			} else if (uri
					.equals("platform:/plugin/com.omondo.uml.core/profiles/Omondo.profile.uml2")
					|| uri
							.equals("platform:/plugin/com.obvelin.uml.core/profiles/Omondo.profile.uml2")) {
				profile
						.setUri("platform:/plugin/com.obvelin.core/profiles/Obvelin.profile.uml");
				profile.setId("com.obvelin.uml.ObvelinProfile");
				profile.setName("Acme Profile");
				return true;
			} else if (uri
					.equals("platform:/plugin/com.omondo.uml.core/profiles/Archetype.profile.uml2")) {
				profile
						.setUri("platform:/plugin/com.obvelin.core/profiles/Archetype.profile.uml");
				profile.setId("com.obvelin.uml.ArchetypeProfile");
				return true;
			} else if (uri
					.equals("platform:/plugin/org.eclipse.uml2.resources/profiles/Intermediate.profile.uml2")
					|| uri
							.equals("platform:/plugin/org.eclipse.uml2.resources/profiles/Complete.profile.uml2")) {
				return false;
			} else {
				// Every other URI is treated as a .uml2 path: its plugin segment goes through
				// StringUtil.replaceAll and the entry is kept.
				String newUri = StringUtil.replaceAll(uri,
						"org.eclipse.uml2.resources",
						"org.eclipse.uml2.uml.resources");
				// drop the last character, turning ".uml2" into ".uml"
				profile.setUri(newUri.substring(0, newUri.length() - 1));
				return true;
			}
		}
	}

	/**
	 * Same as getOrLoadDescription with create set, so it may return null when loading fails.
	 */
	public static ProjectDescription loadDescription(final IProject prj) {
		return getOrLoadDescription(prj, true);
	}

	/**
	 * Reads the named file of the project into a ProjectDescription. It creates and saves a
	 * default description instead when the file is absent, cannot be opened, or yields no content.
	 * An IOException while parsing is rethrown wrapped.
	 */
	public static ProjectDescription loadDescriptionFile(final IProject prj,
			String fileName) {
		JavaProjectSupport.prepareProject(prj, null);
		File file = null;
		FileInputStream in = null;
		IResource resource = prj.findMember(fileName);
		if (resource != null) {
			file = resource.getLocation().toFile();
		}
		// A member that the workspace knows but that is missing on disk also falls through to
		// creation.
		if (file != null && file.exists()) {
			try {
				in = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				in = null;
			}
		}
		if (in == null) {
			return createDescriptionFile(prj, fileName);
		} else {
			ProjectDescription description = null;
			try {
				// The stream supplies the bytes; the file URI only identifies the resource created
				// for them.
				URI fileURI = URI.createFileURI(prj.getLocation().append(
						fileName).toString());
				Resource theResource = EmfResources.createResource(fileURI);
				theResource.load(in, Collections.EMPTY_MAP);
				// Only the first root object is used, and it is cast to ProjectDescription.
				if (theResource != null && theResource.getContents().size() > 0)
					description = (ProjectDescription) theResource
							.getContents().get(0);
			} catch (IOException e) {
				e.printStackTrace();
				throw new WrappedException(e);
			} finally {
				// Runs whether or not loading succeeded; a failure to close is only printed.
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// When the file yields no description, the file on disk is replaced by a default
			// description.
			return description != null ? description : createDescriptionFile(
					prj, fileName);
		}
	}

	/**
	 * Builds a description for the profile resource at uri. It returns null if an entry with the
	 * same id is already in profiles, if the resource cannot be loaded, or if it holds a Profile
	 * that is not defined. showError governs only the duplicate notice; the other two failures
	 * always open an error dialog.
	 */
	public static ProfileDescription createProfileDescription(URI uri,
			String profileName, LibraryKind kind, Collection profiles,
			boolean showError) {
		// With no name given, the duplicate check compares ids against the URI string, so an entry
		// whose id is platform:/resource/p/My.profile.uml blocks adding that same URI.
		if (profileName == null) {
			profileName = uri.toString();
		}
		for (Iterator iter = profiles.iterator(); iter.hasNext();) {
			ProfileDescription descriptor = (ProfileDescription) iter.next();
			if (descriptor.getId().equals(profileName)) {
				if (showError)
					MessageDialog.openInformation(UMLPlugin.getShell(),
							Messages.getString(424),
							"Profile is already in the list.");
				return null;
			}
		}
		ProfileDescription descriptor = PropertiesFactory.eINSTANCE.createProfileDescription();
		descriptor.setUri(uri.toString());
		final Resource resource;
		try {
			resource = EmfResources.loadResource(uri, true);
		} catch (WrappedException e) {
			String message;
			if (e.exception() == null)
				message = e.getMessage();
			else
				message = e.exception().toString();
			MessageDialog.openError(UMLPlugin.getShell(), Messages.getString(421),
					message);
			return null;
		}
		// Every root Profile must be defined, and the first undefined one aborts the whole
		// description.
		for (Iterator iter = resource.getContents().iterator(); iter.hasNext();) {
			Object eObject = iter.next();
			if (eObject instanceof Profile) {
				Profile profile = (Profile) eObject;
				if (!profile.isDefined()) {
					MessageDialog.openError(UMLPlugin.getShell(),
							Messages.getString(421),
							"Profile \"" + profile.getQualifiedName()
									+ "\" is not yet defined.");
					return null;
				}
			}
		}
		// The kind is set after the copy, so the caller's kind is the value the description ends
		// with.
		ProfileDescriptionLoader.copyResourceToDescription(resource, descriptor);
		descriptor.setKind(kind);
		return descriptor;
	}

	/**
	 * Makes sure the description files exist, checking .umlproject first. When .umlproject is
	 * missing only it is created, and a later call adds .euml2. Existing files are left untouched.
	 */
	public static void ensureDescriptionFiles(final IProject prj) {
		IResource eumlMarker = prj.findMember(".umlproject");
		if (eumlMarker != null && eumlMarker.exists()) {
			IResource euml2Marker = prj.findMember(".euml2");
			if (euml2Marker != null && euml2Marker.exists())
				return;
			else
				createDescriptionFile(prj, ".euml2");
		} else
			createDescriptionFile(prj, ".umlproject");
	}

	/**
	 * Writes a new default description to the named file and returns it without caching it. Save
	 * or refresh failures are printed, and the unsaved description is still returned.
	 */
	private static ProjectDescription createDescriptionFile(
			final IProject prj, String fileName) {
		URI fileURI = URI.createFileURI(prj.getLocation().append(fileName)
				.toString());
		JavaProjectSupport.prepareProject(prj, UMLPlugin.PROGRESS_MONITOR);
		Resource theResource = EmfResources.createResource(fileURI);
		// Clearing first leaves the new description as the resource's sole root, which is the
		// object loadDescriptionFile reads back.
		theResource.getContents().clear();
		ProjectDescription description = PropertiesFactory.eINSTANCE.createProjectDescription();
		description.setUri(UMLStandardPlugin.getDefault()
				.getDefaultUri());
		description.setText(UMLStandardPlugin.getDefault()
				.getDefaultText());
		description.setVersion(UMLStandardPlugin.getDefault()
				.getDefaultVersion());
		description.setPlatform(UMLStandardPlugin.getDefault()
				.getDefaultPlatform());
		// The four built-in profiles are added in the same order that ensureDefaultProfiles uses.
		addStandardProfile(description);
		addJavaProfile(description);
		addOrganizationProfile(description);
		addArchetypeProfile(description);
		theResource.getContents().add(description);
		try {
			theResource.save(Collections.EMPTY_MAP);
			// Refreshes the file so that the workspace sees what EMF wrote directly to disk.
			prj.getFile(fileName).refreshLocal(IResource.DEPTH_ZERO, null);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return description;
	}

	/**
	 * The four add methods share one shape: a plugin-kind entry, not user-defined, whose id
	 * matches the one ensureDefaultProfiles looks for, appended to the profile list without any
	 * duplicate check.
	 */
	private static void addArchetypeProfile(final ProjectDescription description) {
		ProfileDescription archetypeProfile = PropertiesFactory.eINSTANCE
				.createProfileDescription();
		archetypeProfile.setId("com.obvelin.uml.ArchetypeProfile");
		archetypeProfile.setName("Archetype Profile");
		archetypeProfile
				.setUri("platform:/plugin/com.obvelin.core/profiles/Archetype.profile.uml");
		archetypeProfile.setUserDefined(false);
		archetypeProfile.setKind(LibraryKind.PLUGIN);
		description.getProfiles().add(archetypeProfile);
	}

	private static void addOrganizationProfile(final ProjectDescription description) {
		ProfileDescription organizationProfile = PropertiesFactory.eINSTANCE.createProfileDescription();
		organizationProfile.setId("com.obvelin.uml.ObvelinProfile");
		organizationProfile.setName("Acme Profile");
		organizationProfile
				.setUri("platform:/plugin/com.obvelin.core/profiles/Obvelin.profile.uml");
		organizationProfile.setUserDefined(false);
		organizationProfile.setKind(LibraryKind.PLUGIN);
		description.getProfiles().add(organizationProfile);
	}

	private static void addJavaProfile(final ProjectDescription description) {
		ProfileDescription javaProfile = PropertiesFactory.eINSTANCE.createProfileDescription();
		javaProfile.setId("com.obvelin.uml.JavaProfile");
		javaProfile.setName("Java Profile");
		javaProfile
				.setUri("platform:/plugin/com.obvelin.core/profiles/Java.profile.uml");
		javaProfile.setUserDefined(false);
		javaProfile.setKind(LibraryKind.PLUGIN);
		description.getProfiles().add(javaProfile);
	}

	private static void addStandardProfile(
			final ProjectDescription description) {
		ProfileDescription basicProfileDescription = PropertiesFactory.eINSTANCE
				.createProfileDescription();
		basicProfileDescription
				.setId("org.eclipse.uml2.uml.resources.StandardProfile");
		basicProfileDescription.setName("Standard Profile");
		basicProfileDescription
				.setUri("platform:/plugin/org.eclipse.uml2.uml.resources/profiles/Standard.profile.uml");
		basicProfileDescription.setUserDefined(false);
		basicProfileDescription.setKind(LibraryKind.PLUGIN);
		description.getProfiles().add(basicProfileDescription);
	}

	/**
	 * Removes the legacy .euml2 file if it exists. The refresh first brings the workspace in sync
	 * with disk, and force=true lets the delete proceed even if it is still out of sync.
	 */
	public static void deleteLegacyDescription(IProject prj,
			IProgressMonitor monitor) {
		IResource euml2Marker = prj.findMember(".euml2");
		if (euml2Marker == null || !euml2Marker.exists())
			return;
		else
			try {
				euml2Marker.refreshLocal(IResource.DEPTH_ZERO, monitor);
				euml2Marker.delete(true, monitor);
			} catch (CoreException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Saves to the resource the description was loaded from, clears its dirty mark and refreshes
	 * the whole project. Nothing happens when no description can be loaded; save and refresh
	 * errors reach the caller.
	 */
	public static void saveDescription(final IProject prj,
			IProgressMonitor monitor) throws IOException, CoreException {
		JavaProjectSupport.prepareProject(prj, monitor);
		ProjectDescription description = getOrLoadDescription(prj, false);
		if (description != null) {
			description.eResource().save(Collections.EMPTY_MAP);
			dirtyDescriptions.remove(description);
			prj.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		}
	}

	public static void deleteDescriptionResource(final IProject prj,
			IProgressMonitor monitor) throws CoreException {
		ProjectDescription description = getOrLoadDescription(prj, false);
		if (description != null) {
			// Maps the EMF resource back to its workspace file and deletes that file; the cached
			// description stays in memory.
			IResource metaResource = ResourceUtil.getWorkspaceResource(description
					.eResource());
			if (metaResource != null) {
				metaResource.delete(true, monitor);
			}
		}
	}

	/**
	 * Appends refPoint to the project references of prj unless it is already listed, then writes
	 * the change back through setDescription. For example, references [A, B] plus C become [A, B,
	 * C]. Errors are logged, not thrown.
	 */
	public static void addReferencedProject(final IProject prj,
			final IProject refPoint, IProgressMonitor monitor) {
		try {
			IProjectDescription desc = prj.getDescription();
			IProject[] refPrjs = desc.getReferencedProjects();
			for (int i = 0; i < refPrjs.length; i++) {
				if (refPrjs[i].equals(refPoint))
					return;
			}
			IProject[] newRefPrjs = new IProject[refPrjs.length + 1];
			System.arraycopy(refPrjs, 0, newRefPrjs, 0, refPrjs.length);
			newRefPrjs[refPrjs.length] = refPoint;
			desc.setReferencedProjects(newRefPrjs);
			prj.setDescription(desc, monitor);
		} catch (CoreException e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Only records the change, and nothing is written until saveDescription runs. Marking a
	 * description that is already dirty leaves the set unchanged.
	 */
	public static void markDirty(ProjectDescription description) {
		dirtyDescriptions.add(description);
	}

	/**
	 * Looks up the name stored in projectName at the workspace root and returns null when no
	 * member has that name or the member is not a project.
	 */
	public static IProject findDescriptionProject(final IProject prj) {
		ProjectDescription description = getOrLoadDescription(prj, true);
		String pathName = description.getProjectName();
		IResource resource = ResourcesPlugin.getWorkspace().getRoot()
				.findMember(pathName);
		if (resource != null && resource.getType() == IResource.PROJECT)
			return (IProject) resource;
		else
			return null;
	}

	/**
	 * Stores only the name of refPoint, which findDescriptionProject later resolves.
	 */
	public static void setDescriptionProject(final IProject prj,
			final IProject refPoint) {
		ProjectDescription description = getOrLoadDescription(prj, true);
		description.setProjectName(refPoint.getName());
		markDirty(description);
	}

	/**
	 * These getters do not mark the description dirty, and they throw NullPointerException when no
	 * description can be loaded.
	 */
	public static String getDescriptionText(final IProject prj) {
		return getOrLoadDescription(prj, true).getText();
	}

	public static void setDescriptionText(final IProject prj, String text) {
		ProjectDescription description = getOrLoadDescription(prj, true);
		description.setText(text);
		markDirty(description);
	}

	public static String getDescriptionUri(final IProject prj) {
		return getOrLoadDescription(prj, true).getUri();
	}

	public static void setDescriptionUri(final IProject prj, String text) {
	}

	public static String getDescriptionVersion(final IProject prj) {
		return getOrLoadDescription(prj, true).getVersion();
	}

	public static void setDescriptionVersion(final IProject prj, String text) {
		ProjectDescription description = getOrLoadDescription(prj, true);
		description.setVersion(text);
		markDirty(description);
	}

	public static void setJdkTarget(final IProject prj, JDKTarget target) {
		ProjectDescription description = getOrLoadDescription(prj, true);
		description.setJdkTarget(target);
		markDirty(description);
	}

	public static String getDescriptionPlatform(final IProject prj) {
		return getOrLoadDescription(prj, true).getPlatform();
	}

	public static void setDescriptionPlatform(final IProject prj, String text) {
		ProjectDescription description = getOrLoadDescription(prj, true);
		description.setPlatform(text);
		markDirty(description);
	}

	/**
	 * Returns the description's own profile list, so edits made through it change the description
	 * directly without adding it to dirtyDescriptions.
	 */
	public static List getProfileList(IProject iProject) {
		return getOrLoadDescription(iProject, true).getProfiles();
	}

	public static EList getProfileEList(IProject iProject) {
		return getOrLoadDescription(iProject, true).getProfiles();
	}

	/**
	 * Resolves the description's version string as a project member path and scans it for profile
	 * files; a path that matches nothing gives an empty list. getProfileResources below does the
	 * same.
	 */
	public static List getProfileFiles(final IProject prj) {
		final List result = new ArrayList();
		IResource children = prj.findMember(getDescriptionVersion(prj));
		if (children != null) {
			collectProfileFiles(DependencyResolver.getResourceSet(), children,
					result);
		}
		return result;
	}

	public static List getProfileResources(final IProject prj) {
		final List result = new ArrayList();
		IResource children = prj.findMember(getDescriptionVersion(prj));
		if (children != null) {
			collectProfileFiles(DependencyResolver.getResourceSet(), children,
					result);
		}
		return result;
	}

	/**
	 * Recursively gathers a ProfileDescription for every file whose name ends in profile.uml. For
	 * /p/models/My.profile.uml the resource loads from platform:/resource/p/models/My.profile.uml,
	 * while the description keeps the plain path /p/models/My.profile.uml as its URI.
	 */
	public static void collectProfileFiles(final ResourceSet manager,
			IResource resources, Collection result) {
		switch (resources.getType()) {
		case IResource.FILE: {
			IPath location = resources.getFullPath();
			if (location.segmentCount() > 0
					&& location.lastSegment().endsWith("profile.uml")) {
				URI uri = URI.createURI("platform:/resource"
						+ location.toString());
				try {
					Resource resource = DependencyResolver.getResource(manager,
							uri, true);
					ProfileDescription description = PropertiesFactory.eINSTANCE
							.createProfileDescription();
					ProfileDescriptionLoader.copyResourceToDescription(resource, description);
					description.setUri(location.toString());
					result.add(description);
				} catch (Exception e) {
					// A file that fails to load is printed and skipped, so the scan continues.
					e.printStackTrace();
				}
			}
			return;
		}
		// Containers recurse into their members; a failure to list one container skips only that
		// subtree.
		case IResource.FOLDER:
		case IResource.PROJECT:
		case IResource.ROOT: {
			// recurse
			IContainer children = (IContainer) resources;
			try {
				IResource[] members = children.members();
				for (int i = 0; i < members.length; i++) {
					collectProfileFiles(manager, members[i], result);
				}
			} catch (CoreException e) {
				e.printStackTrace();
			}
			return;
		}
		}
	}

	/**
	 * Adds each profile description reachable from project, going depth-first through referenced
	 * projects. processed holds both projects, so cycles end, and profile ids, so the first
	 * description seen for an id wins. If A references B and both list id x, only the x from A is
	 * kept.
	 */
	public static void collectProfiles(IProject project,
			Collection profiles, Set processed) throws CoreException {
		if (processed.contains(project))
			return;
		processed.add(project);
		for (Iterator iter = getProfileList(project).iterator(); iter
				.hasNext();) {
			ProfileDescription description = (ProfileDescription) iter.next();
			String name = description.getId();
			if (!processed.contains(name)) {
				profiles.add(description);
				processed.add(name);
			}
		}
		IProject[] referencedProjects = project.getReferencedProjects();
		for (int i = 0; i < referencedProjects.length; i++) {
			collectProfiles(referencedProjects[i], profiles, processed);
		}
	}

	/**
	 * Throws CoreException when project references cannot be read.
	 */
	public static List getAllProfiles(IProject iProject) throws CoreException {
		List result = new ArrayList();
		collectProfiles(iProject, result, new HashSet());
		return result;
	}

	/**
	 * Registers the URI of the profile's resource as a new profile of prj and marks the
	 * description dirty. Returns false when createProfileDescription refuses it, for instance when
	 * an entry's id already equals that URI.
	 */
	public static boolean addProfile(IProject prj, Profile profile,
			LibraryKind kind, String iconPath, boolean showError) {
		ProjectDescription description = getOrLoadDescription(prj, true);
		Collection profileList = getProfileList(prj);
		ProfileDescription profileDescription = createProfileDescription(profile
				.eResource().getURI(), null, kind, profileList, showError);
		if (profileDescription != null) {
			profileDescription.setIconPath(iconPath);
			profileList.add(profileDescription);
			description.getProfiles().add(profileDescription);
			markDirty(description);
			return true;
		} else
			return false;
	}

	/**
	 * Removes the first entry whose URI string equals the URI of the profile's resource, searching
	 * only the list of prj itself.
	 */
	public static boolean removeProfile(IProject iProject, Profile profile) {
		String projectUri = profile.eResource().getURI().toString();
		Collection profileList = getProfileList(iProject);
		ProfileDescription descriptionToRemove = null;
		for (Iterator iter = profileList.iterator(); iter.hasNext();) {
			ProfileDescription description = (ProfileDescription) iter.next();
			if (description.getUri().equals(projectUri)) {
				descriptionToRemove = description;
				break;
			}
		}
		if (descriptionToRemove != null) {
			profileList.remove(descriptionToRemove);
			return true;
		} else
			return false;
	}

	/**
	 * Matches by URI in this project only, whereas hasProfile matches by id and also searches
	 * referenced projects.
	 */
	public static boolean containsProfile(IProject iProject, Profile profile) {
		String projectUri = profile.eResource().getURI().toString();
		Collection profileList = getProfileList(iProject);
		for (Iterator iter = profileList.iterator(); iter.hasNext();) {
			ProfileDescription description = (ProfileDescription) iter.next();
			if (description.getUri().equals(projectUri)) {
				return true;
			}
		}
		return false;
	}

	public static void addProfileDescription(IProject iProject,
			ProfileDescription description) {
		ProjectDescription prjDescription = getOrLoadDescription(iProject, true);
		prjDescription.getProfiles().add(description);
		markDirty(prjDescription);
	}

	public static void removeProfileDescription(IProject prj,
			ProfileDescription profileDescription) {
		ProjectDescription projectDescription = getOrLoadDescription(prj, true);
		projectDescription.getProfiles().remove(profileDescription);
		markDirty(projectDescription);
	}

	/**
	 * Forces the deletion and keeps local history; failures are printed.
	 */
	public static void deleteDescriptionFile(IProject prj,
			IProgressMonitor monitor) {
		IFile file = prj.getFile(".umlproject");
		try {
			file.delete(true, true, monitor);
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	public static boolean hasProfile(IProject prj,
			ProfileDescription desc) {
		HashSet processed = new HashSet();
		return hasProfileInReferences(prj, desc.getId(), processed);
	}

	/**
	 * fileName holds the id to look for. processed stops revisits, so a cycle ends with false for
	 * projects already seen; a failure to read references is printed and counts as not found.
	 */
	public static boolean hasProfileInReferences(IProject prj,
			final String fileName, HashSet processed) {
		if (processed.contains(prj))
			return false;
		processed.add(prj);
		for (Iterator iter = getProfileList(prj).iterator(); iter.hasNext();) {
			ProfileDescription description = (ProfileDescription) iter.next();
			if (description.getId().equals(fileName)) {
				return true;
			}
		}
		try {
			IProject[] refPrjs = prj.getReferencedProjects();
			for (int i = 0; i < refPrjs.length; i++) {
				if (hasProfileInReferences(refPrjs[i], fileName, processed))
					return true;
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static List getLibraries(IProject iProject) {
		return getOrLoadDescription(iProject, true).getLibraries();
	}

	public static List getLibraryList(IProject iProject) {
		return getOrLoadDescription(iProject, true).getLibraries();
	}

	/**
	 * Works like getProfileFiles, except that the member path comes from the description URI and
	 * files must end in library.uml.
	 */
	public static List getLibraryFiles(final IProject prj) {
		final List result = new ArrayList();
		IResource children = prj.findMember(getDescriptionUri(prj));
		if (children != null) {
			collectLibraryFiles(DependencyResolver.getResourceSet(), children,
					result);
		}
		return result;
	}

	/**
	 * Unlike collectProfileFiles, this sets no URI on the new description, so it carries only what
	 * copyResourceToDescription copies.
	 */
	public static void collectLibraryFiles(final ResourceSet manager,
			IResource resources, Collection result) {
		switch (resources.getType()) {
		case IResource.FILE: {
			IPath location = resources.getFullPath();
			if (location.segmentCount() > 0
					&& location.lastSegment().endsWith("library.uml")) {
				URI uri = URI.createURI("platform:/resource"
						+ location.toString());
				try {
					Resource resource = DependencyResolver.getResource(manager,
							uri, true);
					LibraryDescription description = PropertiesFactory.eINSTANCE
							.createLibraryDescription();
					ProfileDescriptionLoader.copyResourceToDescription(resource, description);
					result.add(description);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return;
		}
		case IResource.FOLDER:
		case IResource.PROJECT:
		case IResource.ROOT: {
			// recurse
			IContainer children = (IContainer) resources;
			try {
				IResource[] members = children.members();
				for (int i = 0; i < members.length; i++) {
					collectLibraryFiles(manager, members[i], result);
				}
			} catch (CoreException e) {
				e.printStackTrace();
			}
			return;
		}
		}
	}

	/**
	 * Library edits mark the description dirty and leave saving to saveDescription.
	 */
	public static void addLibrary(IProject prj,
			LibraryDescription libraryDescription) {
		ProjectDescription description = getOrLoadDescription(prj, true);
		description.getLibraries().add(libraryDescription);
		markDirty(description);
	}

	public static void removeLibrary(IProject prj,
			LibraryDescription libraryDescription) {
		ProjectDescription description = getOrLoadDescription(prj, true);
		description.getLibraries().remove(libraryDescription);
		markDirty(description);
	}

	/**
	 * Walks projects the same way as collectProfiles: each project is visited once and the first
	 * library with a given id wins.
	 */
	public static void collectLibraries(IProject project,
			Collection libraries, Set processed) throws CoreException {
		if (processed.contains(project))
			return;
		processed.add(project);
		for (Iterator iter = getLibraries(project).iterator(); iter.hasNext();) {
			LibraryDescription description = (LibraryDescription) iter.next();
			String name = description.getId();
			if (!processed.contains(name)) {
				libraries.add(description);
				processed.add(name);
			}
		}
		IProject[] referencedProjects = project.getReferencedProjects();
		for (int i = 0; i < referencedProjects.length; i++) {
			collectLibraries(referencedProjects[i], libraries, processed);
		}
	}

	public static List getAllLibraries(IProject iProject) throws CoreException {
		List result = new ArrayList();
		collectLibraries(iProject, result, new HashSet());
		return result;
	}

	public static boolean hasLibrary(IProject prj,
			LibraryDescription description) {
		HashSet processed = new HashSet();
		return hasLibraryInReferences(prj, description.getId(), processed);
	}

	/**
	 * Same search as hasProfileInReferences, applied to library ids.
	 */
	public static boolean hasLibraryInReferences(IProject prj,
			final String fileName, HashSet processed) {
		if (processed.contains(prj))
			return false;
		processed.add(prj);
		for (Iterator iter = getLibraries(prj).iterator(); iter.hasNext();) {
			LibraryDescription description = (LibraryDescription) iter.next();
			if (description.getId().equals(fileName)) {
				return true;
			}
		}
		try {
			IProject[] refPrjs = prj.getReferencedProjects();
			for (int i = 0; i < refPrjs.length; i++) {
				if (hasLibraryInReferences(refPrjs[i], fileName, processed))
					return true;
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return false;
	}
}
