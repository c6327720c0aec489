/*
 * Supplies labels and icons for tree entries that are read-only file groups, type selections or
 * Java elements. Images come from the decorating workbench label provider after getResource maps
 * each entry to a workspace resource. Text is computed here for each kind and falls back to
 * toString for anything else.
 */
package com.obvelin.uml.support;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * Label rendering
 * 
 */
public class ModelLabelProvider implements ILabelProvider {
    // Instance variables
    public ILabelProvider workbenchProvider = LabelProviderFactory.getDecoratingWorkbenchLabelProvider();
    /**
     * Groups map to their project, selections to their file and Java elements to their own
     * resource; any other object gives null.
     */
    public org.eclipse.core.resources.IResource getResource(Object o) {
        if (o instanceof ReadOnlyFileGroup) {
            ReadOnlyFileGroup group = (ReadOnlyFileGroup) o;
            return group.getProject();
        } else if (o instanceof TypeSelection) {
            TypeSelection selection = (TypeSelection) o;
            return selection.getFile();
        } else if (o instanceof IJavaElement) {
            return ((IJavaElement) o).getResource();
        }
        return null;
    }
    public Image getImage(Object o) {
        IResource resource = getResource(o);
        return workbenchProvider.getImage(resource);
    }
    public String getText(Object o) {
        if (o instanceof ReadOnlyFileGroup) {
            ReadOnlyFileGroup group = (ReadOnlyFileGroup) o;
            return group.getProject().getName();
        } else if (o instanceof TypeSelection) {
            TypeSelection selection = (TypeSelection) o;
            // Example: a selection of the file src/a/B.java is labelled "src/a/B.java", relative
            // to its project.
            return selection.getFile().getProjectRelativePath().toString();
        } else if (o instanceof IJavaElement) {
            IJavaElement javaElement = (IJavaElement) o;
            return EmfResources.getLabel(javaElement);
        } 
        // o must not be null here, since toString is called on it.
        return o.toString();
    }
    public void addListener(ILabelProviderListener arg0) {
    }
    public void dispose() {
    }
    /**
     * Returning false means viewers never re-query labels because an element property changed.
     */
    public boolean isLabelProperty(Object arg0, String arg1) {
        return false;
    }
    public void removeListener(ILabelProviderListener arg0) {
    }
}
