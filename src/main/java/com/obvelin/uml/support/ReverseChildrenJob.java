/*
 * Works out, as an Eclipse background Job, which groups of a project's cycle-explorer data contain
 * each model item, and merges the result into the host's maps. One instance per project is kept in
 * a static map, and forProject rebinds it to the latest host. run fills the three public maps
 * through computeReverseChildren, copies them into the host and refreshes the tree viewer on the
 * UI thread. Its finally block then clears the maps, so they hold data only while run is
 * executing.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.options.CycleExplorerData;
import com.obvelin.uml.ui.editors.editmodel.options.Group;
import com.obvelin.uml.ui.editors.editmodel.options.GroupSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.TreeViewer;

public class ReverseChildrenJob
  extends Job
{
  private static final String JOB_NAME = CycleDataMessages.FetchReverseChildrenJob_JOBNAME;
  /**
   * After computeReverseChildren, maps each item to GroupKey objects for those of its groups that
   * belong directly to a group set.
   */
  public final Map groupsByItem = new HashMap();
  /**
   * Maps the GroupKey of a container group to GroupKeys of the nested groups of the same item.
   */
  public final Map childGroupsByItem = new HashMap();
  /**
   * Maps each item to every Group that contains it, whether directly in a set or not.
   */
  public final Map itemGroups = new HashMap();
  private ModelHost host;
  private IProject project;
  private TreeViewer viewer;
  private static final Map jobsByProject = new HashMap();
  
  public static ReverseChildrenJob forProject(ModelHost host, IProject project)
  {
    ReverseChildrenJob job = (ReverseChildrenJob)jobsByProject.get(project);
    if (job == null) {
      jobsByProject.put(project, job = new ReverseChildrenJob(host, project));
    }
    // An existing job is rebound to the caller's host and its tree viewer.
    job.setHost(host);
    return job;
  }
  
  private ReverseChildrenJob(ModelHost host, IProject project)
  {
    super(JOB_NAME);
    setHost(host);
    this.project = project;
    this.viewer = host.getTreeViewer();
  }
  
  private void setHost(ModelHost host)
  {
    this.host = host;
    this.viewer = host.getTreeViewer();
  }
  
  public IStatus run(IProgressMonitor monitor)
  {
    try
    {
      this.host.notifyStarted();
      Set set = computeReverseChildren(this.project, monitor);
      this.host.getProjectSet(this.project).addAll(set);
      this.host.getBaseChildren().putAll(this.itemGroups);
      this.host.getReferenceChildren().putAll(this.groupsByItem);
      this.host.getElementChildren().putAll(this.childGroupsByItem);
      refreshViewer();
    }
    catch (RuntimeException e)
    {
      // A runtime failure is logged and the job still returns OK; the finally block runs either
      // way.
      ErrorLogger.logError(e);
    }
    finally
    {
      // Caches are cleared even after a failure, so the next run starts from empty maps.
      clearCaches();
      monitor.done();
      this.host.notifyStopped();
    }
    return Status.OK_STATUS;
  }
  
  private void refreshViewer()
  {
    // The viewer is a UI widget, so the refresh is handed to UiExecutor instead of running on the
    // job thread.
    UiExecutor.execute(new Runnable()
    {
      public void run()
      {
        ReverseChildrenJob.this.viewer.refresh(true);
      }
    });
  }
  
  public boolean shouldSchedule()
  {
    // State 0 is Job.NONE, so the job may be scheduled only when it is not already waiting,
    // sleeping or running.
    if (getState() == 0) {
      return true;
    }
    return false;
  }
  
  private Set computeReverseChildren(IProject project, IProgressMonitor monitor)
  {
    Map refGroupDynamicGroups = new HashMap();
    CycleExplorerData explorerData = this.host.getCycleData(project);
    List cycleExplorerGroups = new ArrayList();
    List copy = new ArrayList();
    // Groups owned directly by a set go into cycleExplorerGroups, while copy gets whatever
    // collectGroups gathers from them; progress counts one unit per group in copy.
    for (Iterator iterator = explorerData.getGroupSets().iterator(); iterator.hasNext();)
    {
      GroupSet set = (GroupSet)iterator.next();
      cycleExplorerGroups.addAll(set.getGroups());
      this.host.collectGroups(set.getGroups(), copy);
    }
    monitor.beginTask("", copy.size());
    Set modelElements = new HashSet();
    for (Group group : (List<Group>)copy)
    {
      Object[] items = this.host.getGroupItems(group);
      for (Object item : items)
      {
        modelElements.add(item);
        // A group directly in a set is recorded under the item; any other group is filed under a
        // text key so that its container can find it later.
        if (cycleExplorerGroups.contains(group))
        {
          Set set = (Set)this.groupsByItem.get(item);
          if (set == null) {
            this.groupsByItem.put(item, set = new HashSet());
          }
          set.add(group);
        }
        else
        {
          // other groups are keyed by the item together with the group's container
          String string = item.toString() + group.eContainer().toString();
          // For item text "A" and container text "P", the key is "AP".
          Set list = (Set)refGroupDynamicGroups.get(string);
          if (list == null) {
            refGroupDynamicGroups.put(string, list = new HashSet());
          }
          list.add(group);
        }
        Set list = (Set)this.itemGroups.get(item);
        if (list == null) {
          this.itemGroups.put(item, list = new HashSet());
        }
        list.add(group);
      }
      monitor.worked(1);
    }
    for (Object item : this.groupsByItem.keySet())
    {
      // Second pass: each Group of the item gets a fresh GroupKey, and the item's direct groups
      // are swapped for their keys; replacing the value of an existing key leaves the key set
      // unchanged, so the iteration stays valid.
      Map groupEntries = buildGroupEntries((Set)this.itemGroups.get(item));
      Set groups = (Set)this.groupsByItem.get(item);
      Set dynamicGroups = new HashSet();
      for (Object object : groups) {
        dynamicGroups.add(groupEntries.get(object));
      }
      this.groupsByItem.put(item, dynamicGroups);
      for (Group group : (Collection<Group>)groupEntries.keySet())
      {
        String key = item.toString() + group.eContainer().toString();
        Set set = (Set)refGroupDynamicGroups.get(key);
        // When a group's container is itself one of this item's groups, the container's key maps
        // to keys for the nested groups filed under the same item-plus-container text.
        Object container = groupEntries.get(group.eContainer());
        if (container != null) {
          this.childGroupsByItem.put(container, buildGroupEntries(set).values());
        }
      }
    }
    // Every item found in any group; run adds these to the host's project set.
    return modelElements;
  }
  
  private Map buildGroupEntries(Collection groups)
  {
    Map tempDynamicGroups = new HashMap();
    for (Object element : groups)
    {
      Group group = (Group)element;
      tempDynamicGroups.put(group, new GroupKey(group));
    }
    return tempDynamicGroups;
  }
  
  public void clearCaches()
  {
    this.groupsByItem.clear();
    this.itemGroups.clear();
    this.childGroupsByItem.clear();
  }
}
