package com.obvelin.uml.support;

import com.obvelin.uml.common.utils.StereotypeKeywords;
import com.obvelin.uml.std.external.profile.ModelDataHolder;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.ComponentTabItem;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Shell;

public class ComponentPropertiesDialog extends TabHost
{
  /**
   * Constructor for ComponentPropertiesDialog.
   * @param owner Parent container of new dialog
   * @param project The project of the component
   * @param isNew True if shown in the model tree
   */
  public ComponentPropertiesDialog(Shell owner, IProject project, boolean isNew) {
    super(owner, project);
    this.setNewElement(isNew);
    // Add dialog behavior tab items
    addTab(new ComponentTabItem(this));
  }
  
  @Override
  public int getDiagramMask() {
    return 2;
  }
  
  @Override
  public int getElementMask() {
    return 256;
  }
  
  @Override
  public String getDescription() {
    return isNew()
      ? Messages.getString(792)
      : Messages.getString(803);
  }
  
  @Override
  public String getHelpText() {
    return Messages.getString(884);
  }
  
  @Override
  public String[] getStereotypes() {
    return StereotypeKeywords.COMPONENT_STEREOTYPES;
  }
  
  @Override
  public String getTitle() {
    return isNew()
      ? Messages.getString(802)
      : Messages.getString(803);
  }
  
  @Override
  public ModelDataHolder createModelData() {
    return new TaggedElementContext(builder, getModel(), properties);
  }
}
