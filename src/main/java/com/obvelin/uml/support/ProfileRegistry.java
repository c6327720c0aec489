/*
 * Loads UML profiles for each project and caches them in two static maps keyed by project. One map
 * holds every profile declared on the "profiles" extension point, sorted by name; the other holds
 * the selection stored in the project's ".umlProfiles" file. Every public getter goes through
 * loadProfiles, which fills both caches once per project and does nothing afterwards, so profiles
 * are read lazily and later registry changes are not picked up. The general and architect getters
 * split either array by isArchitectProfile, and saveProfiles writes a new selection to the file
 * and replaces the file cache. Errors met while reading profiles are shown in an error dialog.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.common.license.HiddenLicenseManager;
import com.obvelin.uml.common.utils.Properties;
import com.obvelin.uml.std.external.profile.ProfileFragment;
import com.obvelin.uml.std.external.profile.ObvelinProfile;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;

public class ProfileRegistry
{
  public static final int PROFILE_KIND_GENERAL = 1;
  public static final int PROFILE_KIND_ARCHITECT = 2;
  private static final String PROFILE_FILE_NAME = ".umlProfiles";
  private static final String ATTR_NAME = "name";
  private static final String ATTR_ID = "id";
  private static final String ATTR_CLASS = "class";
  private static final String ATTR_MODEL = "model";
  private static final String ATTR_PROPERTY = "property";
  private static final String ATTR_VALUE = "value";
  private static final String ATTR_FRAGMENT = "fragment";
  private static final String ATTR_DIAGRAM_TYPE = "diagramType";
  private static final String ATTR_ELEMENT_TYPE = "elementType";
  private static final String ATTR_STEREOTYPE = "stereotype";
  /**
   * Both maps hold ObvelinProfile arrays; a project counts as loaded once its key is in
   * allProfilesCache.
   */
  private static Map allProfilesCache = new HashMap();
  private static Map kindProfilesCache = new HashMap();
  
  /**
   * Orders profiles by name, case-sensitively, using String.compareTo.
   */
  private static final Comparator PROFILE_NAME_ORDER = new Comparator()
  {
    public int compare(Object o1, Object o2) {
      ObvelinProfile p1 = (ObvelinProfile) o1;
      ObvelinProfile p2 = (ObvelinProfile) o2;
      return p1.getName().compareTo(p2.getName());
    }
  };
  
  public static void loadProfiles(IProject project) {
    // Once a project has an entry, the cached arrays are reused until saveProfiles replaces the
    // file cache.
    if (allProfilesCache.containsKey(project)) return;
    // When the feature check fails, both caches get empty arrays for the project, so the getters
    // return empty results instead of null and the registry is not read.
    if (!HiddenLicenseManager.isFeatureEnable(LicenseConstants.PRODUCT_ID,
      25, false)) {
      kindProfilesCache.put(project, new ObvelinProfile[0]);
      allProfilesCache.put(project, new ObvelinProfile[0]);
      return;
    }
    readRegisteredProfiles(project);
  }

  /** Loads the profiles of the extension point and the project's profile file; past the licence check. */
  static void readRegisteredProfiles(IProject project) {
    IConfigurationElement[] elements = Platform.getExtensionRegistry()
      .getConfigurationElementsFor("com.obvelin.uml.std", "profiles");
    // Declared outside the loop so the catch can name the profile being processed when the
    // exception occurred.
    String profileId = null;
    List ids = new ArrayList();
    List profiles = new ArrayList();
    try {
      for (int i = 0; i < elements.length; i++) {
        IConfigurationElement element = elements[i];
        profileId = element.getAttribute(ATTR_ID);
        // A repeated id is reported and skipped, so the first profile declared with an id wins. An
        // id is recorded only after its profile was created, so an element that failed to create
        // does not block a later one with the same id.
        if (ids.contains(profileId)) {
          showError(ResourceMessages.formatMessage(
            0xf, profileId));
          continue;
        }
        String name = element.getAttribute(ATTR_NAME);
        ObvelinProfile profile = createProfile(element);
        if (profile != null) {
          ids.add(profileId);
          profiles.add(profile);
          // Name, id, model and each child property element are stored in the profile's properties
          // before init runs, so init can read them.
          Properties props = profile.getProperties();
          props.put(ATTR_NAME, name);
          props.put(ATTR_ID, profileId);
          String model = element.getAttribute(ATTR_MODEL);
          // A relative model path is turned into a platform plugin URI under the declaring plugin:
          // model "model/base.uml" in namespace "my.plugin" becomes
          // "platform:/plugin/my.plugin/model/base.uml".
          if (model != null) {
            props.put(
              ATTR_MODEL,
              new StringBuilder("platform:/plugin/").append(
                element.getDeclaringExtension().getNamespace()).append("/").append(
                model).toString());
          }
          IConfigurationElement[] propertyElements = element.getChildren(ATTR_PROPERTY);
          for (int j = 0; j < propertyElements.length; j++) {
            IConfigurationElement propEl = propertyElements[j];
            props.put(propEl.getAttribute(ATTR_NAME), propEl.getAttribute(ATTR_VALUE));
          }
          profile.init(project);
        }
      }
    } catch (CoreException e) {
      // A CoreException stops the loop, but the profiles collected so far are still sorted and
      // cached below.
      showError(ResourceMessages.formatMessage(
        0x12, profileId));
      ErrorLogger.log(e);
    }
    Collections.sort(profiles, PROFILE_NAME_ORDER);
    // The all-profiles cache must be filled before the file is read: getProfiles below calls
    // loadProfiles, which returns at once only because this entry now exists.
    allProfilesCache.put(project, profiles
      .toArray(new ObvelinProfile[profiles.size()]));
    IFile file = project.getProject().getFile(PROFILE_FILE_NAME);
    // Without a profile file, the project has no selected profiles.
    if (!file.exists()) {
      kindProfilesCache.put(project, new ObvelinProfile[0]);
    } else {
      ObvelinProfile[] profilesOfFile = readProfileFile(file, 
        getProfiles(project));
      kindProfilesCache.put(project, profilesOfFile);
    }
  }
  
  private static ObvelinProfile createProfile(IConfigurationElement element)
    throws CoreException
  {
    try
    {
      // Each fragment element adds one fragment per listed element type, each a fresh instance of
      // the fragment class carrying the same diagram type and stereotype.
      ObvelinProfile profile = (ObvelinProfile) element
          .createExecutableExtension(ATTR_CLASS);
      IConfigurationElement[] fragmentElements = element.getChildren(ATTR_FRAGMENT);
      for (int i = 0; i < fragmentElements.length; i++) {
        IConfigurationElement fragmentElement = fragmentElements[i];
        int diagramType = toDiagramType(fragmentElement.getAttribute(ATTR_DIAGRAM_TYPE));
        String stereotypeName = fragmentElement.getAttribute(ATTR_STEREOTYPE);
        int[] elementType = parseElementTypes(fragmentElement
          .getAttribute(ATTR_ELEMENT_TYPE));
        for (int j = 0; j < elementType.length; j++) {
          ProfileFragment fragment = (ProfileFragment) fragmentElement.createExecutableExtension(ATTR_CLASS);
          fragment.setDiagramType(diagramType);
          fragment.setElementType(elementType[j]);
          fragment.setStereotype(stereotypeName);
          profile.addFragment(fragment);
        }
        
      }
      
      return profile;
    } catch (Exception e) {
      showError(e.getMessage());
    }
    return null;
  }
  
  private static int toDiagramType(String diagramType) {
    if ("classDiagram".equals(diagramType)) {
      return 1;
    }
    if ("activityDiagram".equals(diagramType)) {
      return 32;
    }
    if ("collaborationDiagram".equals(diagramType)) {
      return 16;
    }
    if ("componentDiagram".equals(diagramType)) {
      return 128;
    }
    if ("deploymentDiagram".equals(diagramType)) {
      return 256;
    }
    if ("objectDiagram".equals(diagramType)) {
      return 64;
    }
    if ("sequenceDiagram".equals(diagramType)) {
      return 2;
    }
    if ("stateDiagram".equals(diagramType)) {
      return 4;
    }
    if ("usecaseDiagram".equals(diagramType)) {
      return 8;
    }
    // A missing or unrecognised diagram type attribute ends here, and createProfile reports it.
    throw new IllegalArgumentException(new StringBuilder("Invalid diagram type: ")
      .append(diagramType).toString());
  }
  
  private static int[] parseElementTypes(String elementType) {
    if (elementType == null) {
      throw new IllegalArgumentException(
        "Element type must be set");
    }
    // Tokens are separated by commas and/or spaces, so "class, association" yields two tokens and
    // the array {1, 16}; an empty string yields an empty array and no fragments.
    StringTokenizer st = new StringTokenizer(elementType, ", ");
    int[] resultTypes = new int[st.countTokens()];
    for (int i = 0; i < resultTypes.length; i++) {
      String token = st.nextToken();
      if ("class".equals(token)) {
        resultTypes[i] = 1;
      } else if ("association".equals(token)) {
        resultTypes[i] = 16;
      } else if ("interface".equals(token)) {
        resultTypes[i] = 2;
      } else if ("operation".equals(token)) {
        resultTypes[i] = 4;
      } else if ("property".equals(token)) {
        resultTypes[i] = 8;
      } else if ("primitiveType".equals(token)) {
        resultTypes[i] = 256;
      } else if ("actor".equals(token)) {
        resultTypes[i] = 1;
      } else if ("usecase".equals(token)) {
        resultTypes[i] = 2;
      } else {
        throw new IllegalArgumentException(
          new StringBuilder("Invalid element type: ").append(token).toString());
      }
    }
    return resultTypes;
  }
  
  public static ObvelinProfile[] getProfiles(IProject project) {
    loadProfiles(project);
    return (ObvelinProfile[]) allProfilesCache.get(project);
  }
  
  public static ObvelinProfile[] getFileProfiles(IProject project) {
    loadProfiles(project);
    return (ObvelinProfile[]) kindProfilesCache.get(project);
  }
  
  public static ObvelinProfile[] getGeneralProfiles(IProject project) {
    ObvelinProfile[] profiles = getProfiles(project);
    List list = new ArrayList();
    for (int i = 0; i < profiles.length; i++) {
      ObvelinProfile sp = profiles[i];
      if (!sp.isArchitectProfile())
        list.add(sp);
    }
    return (ObvelinProfile[]) list.toArray(new ObvelinProfile[list.size()]);
  }
  
  public static ObvelinProfile[] getArchitectProfiles(IProject project) {
    ObvelinProfile[] profiles = getProfiles(project);
    List list = new ArrayList();
    for (int i = 0; i < profiles.length; i++) {
      ObvelinProfile sp = profiles[i];
      if (sp.isArchitectProfile())
        list.add(sp);
    }
    return (ObvelinProfile[]) list.toArray(new ObvelinProfile[list.size()]);
  }
  
  public static ObvelinProfile[] getGeneralFileProfiles(IProject project) {
    ObvelinProfile[] profiles = getFileProfiles(project);
    List list = new ArrayList();
    for (int i = 0; i < profiles.length; i++) {
      ObvelinProfile sp = profiles[i];
      if (!sp.isArchitectProfile())
        list.add(sp);
    }
    return (ObvelinProfile[]) list.toArray(new ObvelinProfile[list.size()]);
  }
  
  public static ObvelinProfile[] getArchitectFileProfiles(IProject project) {
    ObvelinProfile[] profiles = getFileProfiles(project);
    List list = new ArrayList();
    for (int i = 0; i < profiles.length; i++) {
      ObvelinProfile sp = profiles[i];
      if (sp.isArchitectProfile())
        list.add(sp);
    }
    return (ObvelinProfile[]) list.toArray(new ObvelinProfile[list.size()]);
  }
  
  /**
   * Both kinds filter the file selection, not all registered profiles; any other kind value gives
   * an empty array.
   */
  public static ObvelinProfile[] getProfilesOfKind(IProject project, int profileKind) {
    if (profileKind == PROFILE_KIND_GENERAL)
      return getGeneralFileProfiles(project);
    if (profileKind == PROFILE_KIND_ARCHITECT)
      return getArchitectFileProfiles(project);
    return new ObvelinProfile[0];
  }
  

  private static ObvelinProfile[] readProfileFile(IFile file, ObvelinProfile[] profiles)
  {
    try {
      // On any read failure an error dialog is shown and the file selection becomes empty.
      return ConfigXmlIo.readProfiles(file, profiles);
    } catch (Exception e) {
      MessageDialog.openError(UMLPlugin.getActiveShell(), 
        ResourceMessages.getMessageById(0x11), 
        e.toString());
      ErrorLogger.log(e);
    }
    
    return new ObvelinProfile[0];
  }
  
  private static void showError(String message) {
    MessageDialog.openError(UMLPlugin.getActiveShell(), 
      ResourceMessages.getMessageById(0x10), 
      message);
  }
  

  public static ObvelinProfile getProfileById(String id, IProject project)
  {
    return findProfileById(id, getProfiles(project));
  }
  
  /**
   * Returns the first profile whose id equals the given one, or null if none does.
   */
  private static ObvelinProfile findProfileById(String id, ObvelinProfile[] profiles) {
    for (int i = 0; i < profiles.length; i++) {
      ObvelinProfile p = profiles[i];
      if (p.getId().equals(id))
        return p;
    }
    return null;
  }
  
  private ProfileRegistry() {}
  
  public static void saveProfiles(IProject project, List profilesOfFile, Map profileProperties)
  {
    try
    {
      IFile file = project.getProject().getFile(PROFILE_FILE_NAME);
      // A missing file is created empty before its contents are replaced.
      if (!file.exists())
        file.create(null, true, null);
      String xml = ConfigXmlIo.serializeProfiles(profilesOfFile, profileProperties);
      file.setContents(new ByteArrayInputStream(xml.getBytes()), true, true, 
        null);
      // After the file is written, each profile's new properties are copied into the live profile,
      // and the file cache is replaced by the given list; a CoreException shows an error and skips
      // both steps.
      Iterator itor = profileProperties.keySet().iterator();
      while (itor.hasNext()) {
        ObvelinProfile profile = (ObvelinProfile) itor.next();
        Properties targetProps = (Properties) profileProperties.get(profile);
        targetProps.copyTo(profile.getProperties());
      }
      kindProfilesCache.put(project, profilesOfFile
        .toArray(new ObvelinProfile[profilesOfFile.size()]));
    }
    catch (CoreException e)
    {
      showError(e.getMessage());
      ErrorLogger.log(e);
    }
  }
}
