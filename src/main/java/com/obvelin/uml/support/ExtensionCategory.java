package com.obvelin.uml.support;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;

public class ExtensionCategory {
    /** the category id*/
    public String id;
    /** the category display name */
    public String name;
    /** the parent category */
    public ExtensionCategory parent;
    /** child categories */
    public Collection subCategories;
    /** category libraries descriptors */
    public Collection libraries;
    /** category profiles descriptors  */
    public Collection profiles;
    
    /**
     * Create a empty category
     */
    public ExtensionCategory() {
        super();
        this.libraries = new ArrayList();
        this.profiles = new ArrayList();
        this.subCategories = new ArrayList();
    }
    
    /**
     * Read extension data
     */
    public void readExtension(IConfigurationElement configurationElement,
            Map categories) {
        String[] categoryAttributes = configurationElement
                .getAttributeNames();
        for (int i = 0; i < categoryAttributes.length; i++) {
            if (categoryAttributes[i].equals("id")) {//$NON-NLS-1$
                this.id = configurationElement.getAttribute(categoryAttributes[i]);
            } else if (categoryAttributes[i].equals("name")) {//$NON-NLS-1$
                this.name = configurationElement.getAttribute(categoryAttributes[i]);
            } else if (categoryAttributes[i].equals("category")) {//$NON-NLS-1$
                //the parent category of this category.
                String categoryParentId = configurationElement.getAttribute(categoryAttributes[i]);
                ExtensionCategory parentCategory = (ExtensionCategory) categories.get(categoryParentId);
                if (parentCategory == null) {
                    //Create the category in order to complete the structure
                    parentCategory = new ExtensionCategory();
                    categories.put(categoryParentId, parentCategory);
                }
                parentCategory.addSubCategory(this);
            }
        }
        //Read the library and profile from the category
        IConfigurationElement[] children = configurationElement
                .getChildren();
        for (int i = 0; i < children.length; i++) {
            IConfigurationElement element = children[i];
            if (element.getName().equals("library")) { //$NON-NLS-1$
                //read library
                String[] attrNames = element.getAttributeNames();
                LibraryDescriptor libDescriptor = new LibraryDescriptor();
                for (int j = 0; j < attrNames.length; j++) {
                    if (attrNames[j].equals("url")) { //$NON-NLS-1$
                        try {
                            String value = element.getAttribute(attrNames[j]);
                            String resolve = resolveLocation(configurationElement
                                    .getDeclaringExtension().getNamespace(), value);
                            libDescriptor.setUrl(resolve);
                        } catch (MalformedURLException e) {
                            ErrorLogger.logError(e, 
                                    Messages.getString(421),
                                    ResourceMessages.getMessageById(556));
                        }
                    } else if (attrNames[j].equals("name")) { //$NON-NLS-1$
                        libDescriptor.setName(element.getAttribute(attrNames[j]));
                    } else if (attrNames[j].equals("version")) { //$NON-NLS-1$
                        libDescriptor.setVersion(element.getAttribute(attrNames[j]));
                    } else if (attrNames[j].equals("provider")) { //$NON-NLS-1$
                        libDescriptor.setProvider(element.getAttribute(attrNames[j]));
                    } else if (attrNames[j].equals("icon")) { //$NON-NLS-1$
                        libDescriptor.setIcon(element.getAttribute(attrNames[j]));
                    } else if (attrNames[j].equals("id")) { //$NON-NLS-1$
                        libDescriptor.setId(element.getAttribute(attrNames[j]));
                    } else if (attrNames[j].equals("exported")) { //$NON-NLS-1$
                        libDescriptor.setExported(Boolean.valueOf(
                                element.getAttribute(attrNames[j])).booleanValue());
                    }
                }
                this.libraries.add(libDescriptor);
            } else if (element.getName().equals("profile")) { //$NON-NLS-1$
                //read profile
                String[] attrNames = element.getAttributeNames();
                ProfileDescriptor profDescriptor = new ProfileDescriptor();
                for (int j = 0; j < attrNames.length; j++) {
                    if (attrNames[j].equals("url")) { //$NON-NLS-1$
                        try {
                            String value = element.getAttribute(attrNames[j]);
                            String resolve = resolveLocation(configurationElement
                                    .getDeclaringExtension().getNamespace(), value);
                            profDescriptor.setUrl(resolve);
                        } catch (MalformedURLException e) {
                            ErrorLogger.logError(e, 
                                    Messages.getString(421),
                                    ResourceMessages.getMessageById(556));
                        }
                    } else if (attrNames[j].equals("name")) { //$NON-NLS-1$
                        profDescriptor.setName(element.getAttribute(attrNames[j]));
                    } else if (attrNames[j].equals("version")) { //$NON-NLS-1$
                        profDescriptor.setVersion(element.getAttribute(attrNames[j]));
                    } else if (attrNames[j].equals("provider")) { //$NON-NLS-1$
                        profDescriptor.setProvider(element.getAttribute(attrNames[j]));
                    } else if (attrNames[j].equals("icon")) { //$NON-NLS-1$
                        profDescriptor.setIcon(element.getAttribute(attrNames[j]));
                    } else if (attrNames[j].equals("id")) { //$NON-NLS-1$
                        profDescriptor.setId(element.getAttribute(attrNames[j]));
                    } else if (attrNames[j].equals("exported")) { //$NON-NLS-1$
                        profDescriptor.setExported(Boolean.valueOf(
                                element.getAttribute(attrNames[j])).booleanValue());
                    }
                }
                this.profiles.add(profDescriptor);
            }
        }
    }
    
    /**
     * Resolve the location declared in the given namespace; the location is returned unchanged
     * @param namespace
     * @param location
     * @return the location
     * @throws MalformedURLException
     */
    public String resolveLocation(String namespace, String location)
            throws MalformedURLException {
        return location;
    }
    
    /**
     * find the 'id' attribute of a IConfigurationElement
     * @param configurationElement
     * @return id value or empty string if 'id' attribute not found
     */
    public static String readId(IConfigurationElement configurationElement) {
        String[] attrNames = configurationElement.getAttributeNames();
        for (int i = 0; i < attrNames.length; i++) {
            if (attrNames[i].equals("id")) {//$NON-NLS-1$
                return configurationElement.getAttribute(attrNames[i]);
            }
        }
        return ""; //$NON-NLS-1$
    }
    
    /**
     * Collect the libraries for this category and its parent categories as well
     * @param collection
     */
    public void collectLibraries(Collection collection){
        collection.addAll(getLibraries());
        if (parent != null) {
            parent.collectLibraries(collection);
        }
    }
    
    /**
     * @return the libraries
     */
    public Collection getAllLibraries() {
        ArrayList libs = new ArrayList();
        collectLibraries(libs);
        return libs;
    }
    
    /**
     * @return the libraries
     */
    public Collection getLibraries() {
        return libraries;
    }
    /**
     * Collect the profiles for this category and its parent categories as well
     */
    public void collectProfiles(Collection collection){
        collection.addAll(getProfiles());
        if (parent != null) {
            parent.collectProfiles(collection);
        }
    }
    /**
     * @return the profiles
     */
    public Collection getAllProfiles() {
        ArrayList libs = new ArrayList();
        collectProfiles(libs);
        return libs;
    }
    /**
     * @return the parent category
     */
    public ExtensionCategory getParent() {
        return parent;
    }
    /**
     * @param parent the parent category to set
     */
    public void setParent(ExtensionCategory parent) {
        this.parent = parent;
    }
    /**
     * @return the id
     */
    public String getId() {
        return id;
    }
    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }
    /**
     * @return the name
     */
    public String getName() {
        return name;
    }
    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }
    /**
     * Add a sub category and make this category its parent
     * @param newCategory
     * @return true if the sub categories changed
     */
    public boolean addSubCategory(ExtensionCategory newCategory) {
        newCategory.setParent(this);
        return this.subCategories.add(newCategory);
    }
    /**
     * @return the subCategories
     */
    public Collection getSubCategories() {
        return subCategories;
    }
    /**
     * @return the profiles
     */
    public Collection getProfiles() {
        return profiles;
    }

}
