/*
 * Property dialog for a UML package. The constructor builds the edit data for the package and adds
 * a multiple-stereotype tab and a Javadoc tab. performFinish commits the edit through an operation
 * handler and then applies the chosen stereotypes to the UML package. The Javadoc tab is either an
 * extension tab hosting a JavadocEditor bound to the package fragment, or a plain JavadocTabItem
 * fed through the edit data.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IModelAnnotation;
import com.obvelin.uml.std.external.profile.ExtensionTabItemNotifier;
import com.obvelin.uml.std.external.profile.ModelDataHolder;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.ExtensionTabItemAdapter;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.JavadocTabItem;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.MultipleStereotypeTabItem;
import com.obvelin.uml.ui.editors.editmodel.PackageEditModel;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class PackagePropertiesDialog extends TabHost
{
  // When set, the Javadoc editor is shown in an extension tab; otherwise JavadocTabItem is used.
  private static boolean extensionTabsEnabled = true;
  
  /**
   * Constructor for PackagePropertiesDialog.
   * @param owner Parent container of new dialog
   * @param pack The package for which the properties dialog will be created.
   */
  public PackagePropertiesDialog(Shell owner, final PackageEditModel pack) {
    super(owner, pack.getProject());
    // Edit data for the package; createModelData and performFinish both work on this builder.
    builder = JavaModelServices.getBuilderFactory().createEditData(pack);
    // Add dialog behavior tab items
    addTab(new MultipleStereotypeTabItem(this));
    
    // Captured as a final local so the anonymous tab below can keep it in a field.
    final IPackageFragment fragment = (IPackageFragment) pack.getJavaElement();
    if (extensionTabsEnabled) {
      addTab(new ExtensionTabItemAdapter() {
        private IPackageFragment packageFragment = fragment;
        private JavadocEditor editor;
        private String tabId = ResourceMessages.getMessageById(94);
        
        public String getId() {
          return this.tabId;
        }
        
        public TabItem create(ModelDataHolder modelData, TabFolder tabFolder, ExtensionTabItemNotifier notifier, boolean isReadOnly) {
          setReadOnly(isReadOnly);
          // Client composite with 5-pixel margins that fills the tab horizontally; the editor
          // inside it fills both directions.
          Composite client = new Composite(tabFolder, SWT.NULL);
          GridLayout layout = new GridLayout();
          layout.marginHeight = 5;
          layout.marginWidth = 5;
          client.setLayout(layout);
          GridData d = new GridData();
          d.horizontalAlignment = GridData.FILL;
          client.setLayoutData(d);
          TabItem tabItem = new TabItem(tabFolder, SWT.NULL);
          tabItem.setText(this.tabId);
          tabItem.setControl(client);
          tabItem.setImage(ImageProvider.getImage(ImageProvider.javadocIcon));
          // The editor exists only after create has run, so save must not be called on this tab
          // before create.
          this.editor = new JavadocEditor(client, this.packageFragment, null);
          GridData gd = new GridData(GridData.FILL_BOTH);
          this.editor.setLayoutData(gd);
          return tabItem;
        }

        @Override
        public void save() {
          this.editor.save();
        }
      });
    }
    else {
      addTab(new JavadocTabItem());
      // Load the package's Javadoc into the edit model when it has none yet
      String description = this.builder.getDescription();
      if (description == null || description.length() == 0) {
        String temp = JavadocEditor.getJavadoc(fragment);
        // An empty Javadoc from the fragment leaves the description unset.
        if (temp.length() > 0) {
          this.builder.setDescription2(temp);
        }
      }
    }
  }
  
  @Override
  public boolean performFinish(IProgressMonitor monitor) {
    org.eclipse.uml2.uml.Package p = (org.eclipse.uml2.uml.Package) this.getModel().getElement();
    OperationRunner operation = new OperationRunner();
    // Registers a handler for the edited builder, then runs the base finish step inside that
    // operation with the given monitor.
    operation.add(JavaModelServices.getOperationFactory()
        .createHandler((EditableModel) this.builder));
    operation.run(new Runnable() {
      public void run() {
        PackagePropertiesDialog.super.performFinish(monitor);
      }
    }, 2, monitor);
    // Stereotypes are read from the annotation after the operation has run, then applied to the
    // UML package fetched at the start.
    IModelAnnotation annotation = this.builder.getAnnotation();
    ModelRefresher.applyStereotypes(this.getProject(), p, annotation
        .getStereotypes());
    return super.performFinish(monitor);
  }
  
  @Override
  public String getTitle() {
    return Messages.getString(540);
  }
  
  @Override
  public String getDescription() {
    return Messages.getString(543);
  }
  
  @Override
  public String getHelpText() {
    return Messages.getString(892);
  }
  
  @Override
  public String[] getStereotypes() {
    return TabHost.PACKAGE_STEREOTYPES;
  }
  
  @Override
  public int getDiagramMask() {
    return 32;
  }
  
  @Override
  public int getElementMask() {
    return 1;
  }
  
  @Override
  public ModelDataHolder createModelData() {
    return new TaggedElementContext(this.builder, getModel(), properties);
  }
}
