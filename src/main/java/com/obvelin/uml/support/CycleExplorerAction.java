/*
 * Toggles a boolean preference in the plugin's preference store, keyed by the given id, and then
 * refreshes the cycle explorer view so it shows the new setting.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.std.external.CycleExplorerView;

import org.eclipse.jface.preference.BooleanPropertyAction;

public class CycleExplorerAction extends BooleanPropertyAction
{
  private CycleExplorerView view;
  
  public CycleExplorerAction(CycleExplorerView view, String label, String id)
    throws IllegalArgumentException
  {
    super(label, UMLPlugin.getDefault().getPreferenceStore(), id);
    this.view = view;
  }
  
  @Override
  public void run() {
    super.run();
    view.refresh();
  }
}
