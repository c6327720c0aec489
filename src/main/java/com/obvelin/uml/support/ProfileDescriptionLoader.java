/*
 * Moves a profile description (id, label, kind, exported flag, description and version) between
 * three forms: the details map of a "java" annotation on a model, a PropertyDescription, and this
 * object's public fields. Reading from a resource or profile prefers the annotation, and without
 * one falls back to values taken from the element itself. writeToModel writes the fields back into
 * the annotation and creates it when missing.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.project.properties.LibraryKind;
import com.obvelin.uml.project.properties.PropertyDescription;

import java.util.Iterator;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Profile;

/**
 * This class helps in reading and writing profile description in multiple
 * places (resource, model and property description).
 * <p>
 * The description includes: id, label, kind, exported, description and version.
 * </p>
 * 
 */
public class ProfileDescriptionLoader {

  /** the name of the annotation source */
  public static final String ANNOTATION_SOURCE_JAVA = "java";

  public static final String KEY_VERSION = "version";

  public static final String KEY_LABEL = "label";

  public static final String KEY_KIND = "kind";

  public static final String KEY_ID = "id";

  public static final String KEY_DESCRIPTION = "description";

  public static final String KEY_EXPORTED = "exported";

  public String version;

  public String id;

  public String description;

  public String label;

  public boolean exported;

  /**
   * Starts as LibraryKind.DEFAULT, which the loaders also fall back to when no kind is stored.
   */
  public LibraryKind kind = LibraryKind.DEFAULT;

  /**
   * Reads profile descriptor from an annotation details
   * 
   * @param details the detail map
   */
  public void loadDetails(EMap details) {

    // A missing key leaves the matching field null; only exported and kind get defaults.
    setId((String) details.get(KEY_ID));
    setDescription((String) details.get(KEY_DESCRIPTION));
    setVersion((String) details.get(KEY_VERSION));
    setLabel((String) details.get(KEY_LABEL));
    String exported2 = (String) details.get(KEY_EXPORTED);
    // An absent entry means false. Boolean.parseBoolean yields true only for "true" in any letter
    // case, so text such as "yes" also gives false.
    if (exported2 != null) {
      setExported(Boolean.parseBoolean(exported2));
    } else {
      setExported(false);
    }
    String kindString = (String) details.get(KEY_KIND);
    if (kindString != null) {
      setKind(LibraryKind.fromName(kindString));
    } else {
      setKind(LibraryKind.DEFAULT);
    }

  }

  /**
   * Creates a profile description from a model resource.
   * 
   * @param resource the resource file
   * @return the descriptor
   */
  public static ProfileDescriptionLoader fromResource(Resource resource) {

    // First pass: only Model roots that carry a java annotation count, and the first one found
    // wins.
    for (Object object : resource.getContents()) {
      if (object instanceof Model) {
        Model model = (Model) object;
        EAnnotation annotation =
            model.getEAnnotation(ProfileDescriptionLoader.ANNOTATION_SOURCE_JAVA);
        if (annotation != null) {
          ProfileDescriptionLoader loader = new ProfileDescriptionLoader();
          loader.loadDetails(annotation.getDetails());
          return loader;
        }
      }

    }

    // Second pass, reached only when no annotated Model was found. The first NamedElement root,
    // which may be an unannotated Model, is described from the element itself. A resource with
    // neither kind of root yields null.
    for (Iterator iterator = resource.getContents().iterator(); iterator.hasNext();) {
      Object obj = iterator.next();
      if (obj instanceof NamedElement) {
        NamedElement model = (NamedElement) obj;
        ProfileDescriptionLoader loader = new ProfileDescriptionLoader();
        loader.loadFromElement(model);
        return loader;
      }
    }

    return null;
  }

  public void loadFromElement(NamedElement model) {
    // The id becomes the text of the element's resource URI and the label its qualified name, so
    // the element must belong to a resource. Description and version are not touched, so on a
    // fresh loader they stay null.
    setId(model.eResource().getURI().toString());
    setKind(LibraryKind.DEFAULT);
    setLabel(model.getQualifiedName());
    setExported(false);
  }

  /**
   * Unlike fromResource, this never returns null: a profile without the annotation is described
   * from its own resource URI and qualified name.
   */
  public static ProfileDescriptionLoader fromProfile(Profile profile) {
    ProfileDescriptionLoader loader = new ProfileDescriptionLoader();

    EAnnotation annotation = profile.getEAnnotation(ANNOTATION_SOURCE_JAVA);
    if (annotation != null) {
      loader.loadDetails(annotation.getDetails());
    } else {
      loader.loadFromElement(profile);
    }
    return loader;
  }

  public static ProfileDescriptionLoader fromDescription(PropertyDescription description) {
    ProfileDescriptionLoader loader = new ProfileDescriptionLoader();
    loader.loadFromDescription(description);
    return loader;
  }

  /**
   * Retrieves profile description from the resource and put it within a
   * PropertyDescriptor.
   * 
   * @param resource
   * @param descriptor
   */
  public static void copyResourceToDescription(Resource resource,
      PropertyDescription descriptor) {
    // If the resource has no usable root, the loader is null and the descriptor is left unchanged.
    ProfileDescriptionLoader loader = ProfileDescriptionLoader.fromResource(resource);

    if (loader != null) {
      descriptor.setId(loader.getId());
      descriptor.setDescription(loader.getDescription());
      descriptor.setVersion(loader.getVersion());
      descriptor.setLabel(loader.getLabel());
      descriptor.setExported(loader.isExported());
      descriptor.setKind(loader.getKind());
      // The resource URI is copied only here; copyToDescription never sets it.
      descriptor.setUri(resource.getURI()
          .toString());
    }
  }

  /**
   * writes back settings to a model.
   * 
   * @param model the model
   */
  public void writeToModel(Model model) {
    // An existing annotation is reused, so keys that are not written below keep their earlier
    // values.
    EAnnotation annotation = model.getEAnnotation(ANNOTATION_SOURCE_JAVA);

    if (annotation == null) {
      annotation = model.createEAnnotation(ANNOTATION_SOURCE_JAVA);
    }
    // Null fields are skipped rather than stored, so an earlier entry under that key stays in
    // place.
    if (getDescription() != null) {
      annotation.getDetails()
          .put(KEY_DESCRIPTION, getDescription());
    }
    if (getLabel() != null) {
      annotation.getDetails()
          .put(KEY_LABEL, getLabel());
    }
    if (getId() != null) {
      annotation.getDetails()
          .put(KEY_ID, getId());
    }
    // Only a true flag is written, as the text "true"; a false flag removes the key, and when
    // loading, an absent key reads as false.
    if (isExported()) {
      annotation.getDetails()
          .put(KEY_EXPORTED, "" + isExported());
    } else {
      annotation.getDetails()
          .removeKey(KEY_EXPORTED);
    }
    if (getVersion() != null) {
      annotation.getDetails()
          .put(KEY_VERSION, getVersion());
    }
    // Kind is always written, as its name, which loadDetails turns back into a kind with
    // LibraryKind.fromName.
    annotation.getDetails()
        .put(KEY_KIND, getKind().getName());
  }

  public void copyToDescription(PropertyDescription descriptor) {

    descriptor.setId(getId());
    descriptor.setId(getId());
    descriptor.setDescription(getDescription());
    descriptor.setLabel(getLabel());
    descriptor.setVersion(getVersion());
    descriptor.setExported(isExported());
    descriptor.setKind(getKind());

  }

  /**
   * Copies all six values as they are; unlike loadDetails, a null kind is not replaced by DEFAULT.
   */
  public void loadFromDescription(PropertyDescription descriptor) {
    setId(descriptor.getId());
    setDescription(descriptor.getDescription());
    setLabel(descriptor.getLabel());
    setVersion(descriptor.getVersion());
    setExported(descriptor.isExported());
    setKind(descriptor.getKind());
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public boolean isExported() {
    return exported;
  }

  public void setExported(boolean exported) {
    this.exported = exported;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public LibraryKind getKind() {
    return kind;
  }

  public void setKind(LibraryKind kind) {
    this.kind = kind;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

}
