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

    public int getCount();

    public boolean isValid();

    public void execute(IProgressMonitor monitor);

    public Map getModels();

    public Iterator iterateModels();

    public Iterator iterateEdges();

    public Map getEdgeMap();

    public List getEdges();

    public List getNodes();

    public List getLabels();

    /**
     * Maps model elements to their edit models.
     *
     * @return map
     */
    public Map getModelMap();

    public Map getChildMap();

    public void clearModels();

    public boolean isRegistered(DiagramEditModel model);

    public void refresh();
}
