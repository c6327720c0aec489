/*
 * Contract for a diagram build step that runs with a progress monitor and exposes what it
 * produced: nodes, edges, labels, and maps from model elements and children to their edit models.
 * Callers can also test validity, check registration, clear the models or refresh.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.DiagramEditModel;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

public interface BuildTask {

    public int getResultCode();

    public boolean isReady();

    public void performOperation(IProgressMonitor monitor);

    public Map getItemMap();

    public Iterator getSortedItems();

    public Iterator iterateOrdered();

    public Map getIterationMap();

    public List getUniqueItems();

    public List getItemsToRemove();

    public List getSelectedItems();

    /**
     * Maps model elements to their edit models.
     *
     * @return map
     */
    public Map getInstanceMap();

    public Map getConflictingItems();

    public void reset();

    public boolean confirmChanges(DiagramEditModel model);

    public void indexInstances();
}
