package com.obvelin.uml.support;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple class that holds information about a file/folder on the filesystem.
 * 
 */
public class ProjectEntry
{
    private String name;

    private String location;

    private String extension;

    private String kind;

    private final List children = new ArrayList();

    /**
     * Indicates a folder that may or may not contain children
     */
    public static final String KIND_DIRECTORY = "directory";

    /**
     * Constructor
     * 
     * @param name
     *            the name of entry
     * @param type
     *            the entry type
     * @param extension
     *            the extension
     * @param location
     *            the location
     */
    public ProjectEntry(String name, String type, String extension, String location)
    {
        if (extension == null)
            extension = ""; //$NON-NLS-1$
        if (location == null)
            location = ""; //$NON-NLS-1$

        this.location = location;
        this.name = name;
        this.extension = extension;
        this.kind = type;
    }

    /**
     * Returns the children of entry
     * 
     * @return the children
     */
    public List getChildren()
    {
        return this.children;
    }

    /**
     * Sets the location of this entry
     * 
     * @param location
     *            the location
     */
    public void setLocation(String location)
    {
        this.location = location;
    }

    /**
     * Returns the location
     * 
     * @return the location
     */
    public String getLocation()
    {
        return this.location;
    }

    /**
     * Sets the name of the entry
     * 
     * @param name
     *            the name of entry
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Returns the name of the entry
     * 
     * @return the name of entry
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * Sets the file extension of the entry
     * 
     * @param extension
     *            the file extension
     */
    public void setExtension(String extension)
    {
        this.extension = extension;
    }

    /**
     * Returns the extension
     * 
     * @return the extension
     */
    public String getExtension()
    {
        return this.extension;
    }

    /**
     * Sets the kind of this entry
     * 
     * @param kind
     *            one of {@link #KIND_DIRECTORY}
     */
    public void setKind(String kind)
    {
        this.kind = kind;
    }

    /**
     * Returns the kind of this entry
     * 
     * @return the the entry kind like {@link #KIND_DIRECTORY}
     */
    public String getKind()
    {
        return this.kind;
    }
}
