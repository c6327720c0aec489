/*
 * Shows the tags of a Javadoc comment as a two-column tree of names and values, lets the user
 * edit, add, reorder and delete them, and then rebuilds the comment text. setContent parses the
 * text through a JavadocHelper. Tags the ModelContainer defines become tag nodes under a hidden
 * root, with one child node per attribute; tags without a definition are set aside. Every edit
 * path changes the node tree, calls refreshTree to re-feed the viewer and recompute the status,
 * and marks the editor dirty. getContent writes the tree back through the same helper only when
 * the editor is dirty. A target kind must be set before setContent, since it decides which tag
 * definitions the add menu offers.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.jdt.JavadocHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.PlatformUI;

public class JavadocTagEditor
{
  /**
   * Single-selection tree whose input is rootNode; column 0 shows names and column 1 shows values.
   */
  private TreeViewer tableViewer;
  private static final int STATE_UNKNOWN = 0;
  private static final int STATE_OK = 1;
  private static final int STATE_ERROR = 2;
  public static final int KIND_NAMESPACE = 10;
  public static final int KIND_CLASS = 12;
  public static final int KIND_MEMBER = 20;
  private static final String VALUE_KEY = "dd";
  private static final String DEFINITION_KEY = "d";
  private static final String VALUE_COLUMN = "drrt";
  private static final String NAME_COLUMN = "dt";
  private JavadocHelper javadocHelper = new JavadocHelper();
  /**
   * One of KIND_NAMESPACE, KIND_CLASS or KIND_MEMBER once content can be loaded; -1 when built
   * through the three-argument create.
   */
  private int targetKind;
  /**
   * Passed to the value dialog, and makes findFirstEmptyValue report nothing, so a read-only
   * editor reaches STATUS_OK whenever the text parses.
   */
  private boolean readOnly;
  /**
   * Hidden kind-0 root used as the viewer input; its children are kind-1 tag nodes, and their
   * children are kind-2 attribute nodes.
   */
  private ValueNode rootNode = new ValueNode(0);
  /**
   * Parsed tags with no matching parameter definition; they are not shown in the tree but are
   * handed back to the helper in getContent.
   */
  private List unknownTags = new ArrayList();
  /**
   * Set by every edit action and cleared by setContent; while it is false, getContent returns the
   * original text unchanged.
   */
  private boolean dirty = false;
  private String content;
  private EditStatusListener statusListener;
  /**
   * Starts at STATUS_INITIAL so that the first setState(STATUS_OK) is not skipped and the listener
   * hears about it.
   */
  private int state = STATUS_INITIAL;
  public static final int STATUS_OK = 1;
  public static final int STATUS_PARSE_ERROR = 2;
  public static final int STATUS_MISSING_VALUE = 3;
  public static final int STATUS_INITIAL = 555;
  private Button addButton;
  private Button editButton;
  private Button deleteButton;
  private Button resetButton;
  private ModelContainer provider;
  
  public static JavadocTagEditor create(ModelContainer provider, Composite parent, boolean readOnly)
  {
    // Passes -1, which isKnownTargetKind rejects, so setContent throws until setKindAndContent
    // supplies a kind.
    return new JavadocTagEditor(provider, parent, -1, readOnly);
  }
  
  public static JavadocTagEditor create(ModelContainer provider, Composite parent, int kind, boolean readOnly)
  {
    return new JavadocTagEditor(provider, parent, kind, readOnly);
  }
  
  private JavadocTagEditor(ModelContainer provider, Composite parent, int kind, boolean readOnly)
  {
    // The provider is required because setContent and the add-tag menu look up tag definitions
    // through it.
    if (provider == null) {
      throw new IllegalArgumentException();
    }
    this.provider = provider;
    this.targetKind = kind;
    this.readOnly = readOnly;
    buildUi(parent);
  }
  
  public void setStatusListener(EditStatusListener listener)
  {
    this.statusListener = listener;
  }
  
  public boolean hasParsingError()
  {
    return this.javadocHelper.isOnParsingError();
  }
  
  // Returns the name of the first attribute without a value, or null.
  private String findFirstEmptyValue()
  {
    // A read-only editor never reports missing values.
    if (this.readOnly) {
      return null;
    }
    // Only attribute nodes on the second level are checked; a tag without attributes may have an
    // empty value and still pass.
    Iterator iterator = this.rootNode.getChildren().iterator();
    while (iterator.hasNext())
    {
      ValueNode valueNode = (ValueNode)iterator.next();
      List children = valueNode.getChildren();
      for (Iterator iterator2 = children.iterator(); iterator2.hasNext();)
      {
        ValueNode valueNode2 = (ValueNode)iterator2.next();
        Object value = valueNode2.getAttribute(VALUE_KEY);
        // Null and the empty string both count as missing, and the first such attribute in tree
        // order is the one named.
        if ((value != null) && (!value.equals(""))) {
          continue;
        }
        return valueNode2.getName();
      }
    }
    return null;
  }
  
  private void buildUi(Composite parent)
  {
    Composite composite = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    layout.marginHeight = 5;
    layout.marginWidth = 5;
    composite.setLayout(layout);
    GridData data = new GridData(GridData.FILL_BOTH);
    composite.setLayoutData(data);
    
    // The tree has to exist before the context menu, which is attached to it.
    createTree(composite);
    createContextMenu();
  }
  
  public boolean setKindAndContent(int targetKind, String newContent)
  {
    this.targetKind = targetKind;
    return setContent(newContent);
  }
  
  public boolean setContent(String newContent)
  {
    // Precondition: a known target kind, otherwise IllegalStateException.
    if (!isKnownTargetKind()) {
      throw new IllegalStateException("Unknown target type.");
    }
    this.content = newContent;
    // Loading resets dirty, so getContent returns newContent verbatim until the first edit.
    this.dirty = false;
    this.rootNode.getChildren().clear();
    this.unknownTags.clear();
    this.javadocHelper.setContent(newContent);
    // On a parse error the method returns false before refreshTree, leaving rootNode and
    // unknownTags empty.
    if (this.javadocHelper.isOnParsingError())
    {
      setState(STATUS_PARSE_ERROR, null);
      return false;
    }
    Iterator iterator = this.javadocHelper.getTags().iterator();
    while (iterator.hasNext())
    {
      JavadocHelper.Tag tag = (JavadocHelper.Tag)iterator.next();
      String tagName = tag.getName();
      // Tags the provider has no definition for go to unknownTags and never appear in the tree.
      ExtensionParameter d = this.provider.findParameter(tagName);
      if (d == null)
      {
        this.unknownTags.add(tag);
        continue;
      }
      ValueNode tagNode = new ValueNode(1);
      this.rootNode.getChildren().add(tagNode);
      tagNode.setName(tag.getName());
      // The definition is kept on the node so that the add-attribute menu can list the attributes
      // it allows.
      tagNode.setAttribute(DEFINITION_KEY, d);
      Collection attributeNames = tag.getAttributeNames();
      String value = tag.getValue();
      // A tag with no attributes keeps its plain value on the tag node; a tag with attributes gets
      // one child per attribute, and its plain value is not kept.
      if (attributeNames.size() == 0)
      {
        // a plain value containing '=' is flagged as invalid
        if ((value != null) && (value.indexOf('=') != -1))
        {
          // The original value is not kept on the node; this replacement text is what getContent
          // writes back after any edit.
          tagNode.setAttribute(VALUE_KEY, "invalid value");
          continue;
        }
        tagNode.setAttribute(VALUE_KEY, value);
        continue;
      }
      List children = tagNode.getChildren();
      for (Iterator iterator2 = attributeNames.iterator(); iterator2.hasNext();)
      {
        String attributeName = (String)iterator2.next();
        ValueNode attributeNode = new ValueNode(2);
        children.add(attributeNode);
        attributeNode.setName(attributeName);
        attributeNode.setAttribute(VALUE_KEY, tag.getAttributeValue(attributeName));
      }
    }
    // The viewer is reset and the status is recomputed only after every tag has been converted.
    refreshTree();
    return true;
  }
  
  private void refreshTree()
  {
    // Resetting the input makes the viewer re-read the whole node tree, so direct changes to the
    // ValueNode lists show up.
    this.tableViewer.setInput(this.rootNode);
    this.tableViewer.expandAll();
    resizeColumns();
    updateStatus();
    
    hook();
  }
  
  private boolean isKnownTargetKind()
  {
    return (this.targetKind == KIND_NAMESPACE) || (this.targetKind == KIND_CLASS) || (this.targetKind == KIND_MEMBER);
  }
  
  private void updateStatus()
  {
    // A parse error takes priority over missing values; otherwise the first empty attribute name
    // is passed on as the error text.
    if (this.javadocHelper.isOnParsingError()) {
      setState(STATUS_PARSE_ERROR, null);
    } else {
      String emptyName = findFirstEmptyValue();
      setState(emptyName == null ? STATUS_OK : STATUS_MISSING_VALUE, emptyName);
    }
  }
  
  private void setState(int newState, String errorMessage)
  {
    // Only a repeated OK is suppressed; a repeated parse error or missing value notifies the
    // listener again on every refresh.
    if ((this.state == newState) && (newState == STATUS_OK)) {
      return;
    }
    this.state = newState;
    if (this.statusListener != null) {
      // STATUS_PARSE_ERROR maps to onWarning and STATUS_MISSING_VALUE to onError with the
      // attribute name; STATUS_INITIAL is never passed here.
      switch (newState)
      {
      case STATUS_OK: 
        this.statusListener.onOK();
        break;
      case STATUS_PARSE_ERROR: 
        this.statusListener.onWarning();
        break;
      case STATUS_MISSING_VALUE: 
        this.statusListener.onError(errorMessage);
      }
    }
  }
  
  public String getContent()
  {
    // Unedited or unparsable content is returned exactly as it was given.
    if (!this.dirty) {
      return this.content;
    }
    if (this.javadocHelper.isOnParsingError()) {
      return this.content;
    }
    List tags = new ArrayList();
    // The helper is given the set-aside unknown tags to retain, and then every tree tag is
    // recreated through createTag in tree order.
    this.javadocHelper.retainAll(this.unknownTags);
    Iterator iterator = this.rootNode.getChildren().iterator();
    while (iterator.hasNext())
    {
      ValueNode valueNode = (ValueNode)iterator.next();
      JavadocHelper.Tag tag = this.javadocHelper.createTag(valueNode.getName());
      tags.add(tag);
      // A plain value is written only for a tag without attributes and only when it is non-empty;
      // attribute children are written after the tag's existing attributes are cleared.
      if (valueNode.getChildren().size() == 0)
      {
        String value = (String)valueNode.getAttribute(VALUE_KEY);
        if ((value != null) && (!value.equals(""))) {
          tag.setValue(value);
        }
      }
      tag.removeAllAttributes();
      for (Iterator iterator2 = valueNode.getChildren().iterator(); iterator2.hasNext();)
      {
        ValueNode valueNode2 = (ValueNode)iterator2.next();
        
        tag.setAttributeValue(valueNode2.getName(), (String)valueNode2.getAttribute(VALUE_KEY));
      }
    }
    return this.javadocHelper.getContent();
  }
  
  private void resizeColumns()
  {
    Tree table = this.tableViewer.getTree();
    TreeColumn[] columns = table.getColumns();
    // There is nothing to size while the tree is empty; the resize listener calls this again
    // later.
    if (table.getItems().length == 0) {
      return;
    }
    // Splits the inner width evenly: a 402-pixel tree with a 1-pixel border gives 400, so each
    // column gets 200.
    int width = table.getBounds().width - 2 * table.getBorderWidth();
    columns[0].setWidth(width / 2);
    columns[1].setWidth(width / 2);
  }
  
  private void createTree(Composite parent)
  {
    this.tableViewer = new TreeViewer(parent, SWT.BORDER | SWT.SINGLE);
    this.tableViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
    Tree table = this.tableViewer.getTree();
    table.setLayout(new TableLayout());
    // Two columns, matching the two column properties and the two cell editors below.
    new TreeColumn(table, SWT.NONE);
    new TreeColumn(table, SWT.NONE);
    table.setLinesVisible(true);
    
    this.tableViewer.setContentProvider(createContentProvider());
    this.tableViewer.setLabelProvider(createLabelProvider());
    
    // only the value column is editable
    CellEditor[] editors = new CellEditor[2];
    editors[1] = new TextCellEditor(table);
    
    // These property names are what canModify and modify compare against to tell the columns
    // apart.
    this.tableViewer.setColumnProperties(new String[] { NAME_COLUMN, VALUE_COLUMN });
    this.tableViewer.setCellEditors(editors);
    this.tableViewer.setCellModifier(new ICellModifier()
    {
      public boolean canModify(Object element, String property)
      {
        ValueNode valueNode = (ValueNode)element;
        if (VALUE_COLUMN.equals(property))
        {
          // Only leaves are edited inline, because a tag with attribute children has no value of
          // its own to change.
          if (valueNode.getChildren().size() == 0) {
            return true;
          }
        }
        return false;
      }
      
      public Object getValue(Object element, String property)
      {
        ValueNode valueNode = (ValueNode)element;
        Object value = valueNode.getAttribute(VALUE_KEY);
        // The text editor gets an empty string rather than null for a node without a value.
        if (value == null) {
          return "";
        }
        return value;
      }
      
      public void modify(Object element, String property, Object value)
      {
        // JFace passes the tree item rather than the node here, so the node is taken from the
        // item's data.
        ValueNode valueNode = (ValueNode)((TreeItem)element).getData();
        if (VALUE_COLUMN.equals(property))
        {
          valueNode.setAttribute(VALUE_KEY, value);
          JavadocTagEditor.this.refreshTree();
          JavadocTagEditor.this.dirty = true;
        }
      }
    });
    // Column widths are recomputed whenever the tree is resized.
    this.tableViewer.getTree().addControlListener(new ControlAdapter()
    {
      public void controlResized(ControlEvent e)
      {
        JavadocTagEditor.this.resizeColumns();
      }
    });
    this.tableViewer.addDoubleClickListener(new IDoubleClickListener()
    {
      public void doubleClick(DoubleClickEvent event)
      {
        JavadocTagEditor.this.editSelectedValue();
      }
    });
  }
  
  private void editSelectedValue()
  {
    // No editing while the text has failed to parse.
    if (this.javadocHelper.isOnParsingError()) {
      return;
    }
    ValueNode valueNode = getSelectedNode();
    if (valueNode == null) {
      return;
    }
    // A tag with attributes has no single value, so an error dialog is shown instead of the
    // prompt.
    if (valueNode.getChildren().size() != 0)
    {
      MessageDialog.openError(null, ResourceMessages.getMessageById(186), ResourceMessages.getMessageById(187));
      return;
    }
    String value = (String)valueNode.getAttribute(VALUE_KEY);
    String newValue = promptValue(value);
    // Cancel returns null, and an unchanged value does not count as an edit.
    if ((newValue == null) || (newValue.equals(value))) {
      return;
    }
    valueNode.setAttribute(VALUE_KEY, newValue);
    refreshTree();
    this.dirty = true;
  }
  
  private void createContextMenu()
  {
    MenuManager menuMgr = new MenuManager("a", "a");
    
    // The menu is emptied and refilled each time it is shown, so its entries match the current
    // selection.
    menuMgr.setRemoveAllWhenShown(true);
    menuMgr.addMenuListener(new IMenuListener()
    {
      public void menuAboutToShow(IMenuManager manager)
      {
        // Without a known kind createAddTagMenu would have no list to read, so the menu stays
        // empty, as it also does during a parse error.
        if ((JavadocTagEditor.this.javadocHelper.isOnParsingError()) || (!JavadocTagEditor.this.isKnownTargetKind())) {
          return;
        }
        JavadocTagEditor.this.fillContextMenu(manager);
      }
    });
    Tree table = this.tableViewer.getTree();
    Menu menu = menuMgr.createContextMenu(table);
    
    table.setMenu(menu);
  }
  
  private void fillContextMenu(IMenuManager menu)
  {
    // With nothing selected, only the add-tag submenu appears.
    ValueNode valueNode = getSelectedNode();
    if (valueNode == null)
    {
      menu.add(createAddTagMenu());
      return;
    }
    // Kind 1 is a tag node and kind 2 an attribute node; the root is the viewer input and is never
    // selected.
    switch (valueNode.getKind())
    {
    case 1: 
      // Edit is offered only for a tag without attributes, matching the rule in editSelectedValue.
      if (valueNode.getChildren().size() == 0)
      {
        menu.add(createEditAction(valueNode));
        menu.add(new Separator());
      }
      menu.add(createAddAttributeMenu(valueNode));
      menu.add(new Separator());
      menu.add(createAddTagMenu());
      menu.add(new Separator());
      addMoveActions(menu, valueNode);
      menu.add(new Separator());
      menu.add(createDeleteAction(valueNode));
      break;
    case 2: 
      menu.add(createEditValueAction(valueNode));
      menu.add(new Separator());
      addMoveActions(menu, valueNode);
      menu.add(new Separator());
      menu.add(createRemoveAction(valueNode));
    }
  }
  
  private IContributionItem createAddAttributeMenu(final ValueNode valueNode)
  {
    MenuManager addAttributeMenu = new MenuManager(ResourceMessages.getMessageById(189));
    
    ExtensionParameter d = (ExtensionParameter)valueNode.getAttribute(DEFINITION_KEY);
    List attributes = d.getAttributes();
    for (Iterator iterator = attributes.iterator(); iterator.hasNext();)
    {
      final AttributeDefinition defi = (AttributeDefinition)iterator.next();
      // An attribute id already present exactly once under the tag is left out; ids present zero
      // or several times are offered.
      if (countOccurrences(valueNode, defi.getId()) != 1)
      {
        addAttributeMenu.add(new Action(defi.getId())
        {
          public void run()
          {
            // Adding an attribute to a tag that still holds a plain value first asks to clear that
            // value, since a tag is shown with one or the other.
            if (valueNode.getAttribute(VALUE_KEY) != null)
            {
              String title = ResourceMessages.getMessageById(190);
              String message = ResourceMessages.getMessageById(191);
              if (!MessageDialog.openQuestion(null, title, message)) {
                return;
              }
              valueNode.setAttribute(VALUE_KEY, null);
            }
            String newValue = JavadocTagEditor.this.promptValue(null);
            if (newValue == null) {
              return;
            }
            JavadocTagEditor.this.dirty = true;
            
            ValueNode newNode = new ValueNode(2);
            newNode.setName(defi.getId());
            newNode.setAttribute(VALUE_KEY, newValue);
            valueNode.getChildren().add(newNode);
            
            JavadocTagEditor.this.refreshTree();
            // expandToLevel and reveal run after refreshTree so that the new node already exists
            // in the viewer.
            JavadocTagEditor.this.tableViewer.expandToLevel(valueNode, 2);
            JavadocTagEditor.this.tableViewer.reveal(newNode);
          }
        });
      }
    }
    return addAttributeMenu;
  }
  
  private IContributionItem createAddTagMenu()
  {
    MenuManager addTagMenu = new MenuManager(ResourceMessages.getMessageById(192));
    
    // Each node tree becomes a submenu of the parameters for the current target kind; trees with
    // none for that kind add no submenu.
    NamedNodeTree[] trees = this.provider.getTrees();
    for (int i = 0; i < trees.length; i++)
    {
      NamedNodeTree fl = trees[i];
      List list = null;
      switch (this.targetKind)
      {
      case KIND_NAMESPACE: 
        list = fl.getNamespaces();
        break;
      case KIND_CLASS: 
        list = fl.getClasses();
        break;
      case KIND_MEMBER: 
        list = fl.getMembers();
      }
      if (!list.isEmpty())
      {
        MenuManager manager = new MenuManager(fl.getName());
        addTagMenu.add(manager);
        Iterator iterator = list.iterator();
        while (iterator.hasNext())
        {
          final ExtensionParameter parameter = (ExtensionParameter)iterator.next();
          final String name = parameter.getName();
          int count = countOccurrences(this.rootNode, name);
          // A unique parameter is offered only while no top-level tag has its name; other
          // parameters can be added any number of times.
          if ((!parameter.isUnique()) || (count == 0)) {
            manager.add(new Action(name)
            {
              public void run()
              {
                // The new tag has neither a value nor attributes; findFirstEmptyValue checks only
                // attributes, so it does not flag the new tag.
                ValueNode node = new ValueNode(1);
                node.setName(name);
                node.setAttribute(DEFINITION_KEY, parameter);
                JavadocTagEditor.this.rootNode.getChildren().add(node);
                JavadocTagEditor.this.refreshTree();
                JavadocTagEditor.this.tableViewer.expandToLevel(node, 2);
                JavadocTagEditor.this.tableViewer.reveal(node);
                JavadocTagEditor.this.dirty = true;
              }
            });
          }
        }
      }
    }
    return addTagMenu;
  }
  
  /**
   * Counts direct children of parent whose name equals name; deeper levels are not searched.
   */
  private int countOccurrences(ValueNode parent, String name)
  {
    int count = 0;
    List children = parent.getChildren();
    for (Iterator iterator2 = children.iterator(); iterator2.hasNext();)
    {
      ValueNode c = (ValueNode)iterator2.next();
      if (c.getName().equals(name)) {
        count++;
      }
    }
    return count;
  }
  
  /**
   * Used for tag nodes; it removes the node, together with its attributes, from its parent's list.
   */
  private Action createDeleteAction(final ValueNode valueNode)
  {
    Action a = new Action(ResourceMessages.getMessageById(193))
    {
      public void run()
      {
        List list = valueNode.getParent().getChildren();
        list.remove(valueNode);
        JavadocTagEditor.this.refreshTree();
        JavadocTagEditor.this.dirty = true;
      }
    };
    a.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_TOOL_DELETE"));
    
    return a;
  }
  
  /**
   * The action edits whatever node is selected when it runs, through editSelectedValue.
   */
  private Action createEditAction(ValueNode valueNode)
  {
    return new Action(ResourceMessages.getMessageById(274))
    {
      public void run()
      {
        JavadocTagEditor.this.editSelectedValue();
      }
    };
  }
  
  private Action createEditValueAction(ValueNode valueNode)
  {
    return new Action(ResourceMessages.getMessageById(275))
    {
      public void run()
      {
        JavadocTagEditor.this.editSelectedValue();
      }
    };
  }
  
  /**
   * Used for attribute nodes; it performs the same removal as createDeleteAction under a different
   * label.
   */
  private Action createRemoveAction(final ValueNode valueNode)
  {
    Action a = new Action(ResourceMessages.getMessageById(194))
    {
      public void run()
      {
        List list = valueNode.getParent().getChildren();
        list.remove(valueNode);
        JavadocTagEditor.this.refreshTree();
        JavadocTagEditor.this.dirty = true;
      }
    };
    a.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_TOOL_DELETE"));
    
    return a;
  }
  
  private void addMoveActions(IMenuManager menu, final ValueNode node)
  {
    List children = node.getParent().getChildren();
    // The enabled states are fixed when the menu is built; run checks the index again before
    // swapping.
    boolean moveUpEnabled = children.indexOf(node) != 0;
    boolean moveDownEnabled = children.indexOf(node) != children.size() - 1;
    
    Action moveUpAction = new Action(ResourceMessages.getMessageById(52))
    {
      public void run()
      {
        List children = node.getParent().getChildren();
        int index = children.indexOf(node);
        if (index == 0) {
          return;
        }
        // Swaps with the neighbour: in [A, B, C], moving B up sets index 1 to A and index 0 to B,
        // which gives [B, A, C].
        children.set(index, children.get(index - 1));
        children.set(index - 1, node);
        
        JavadocTagEditor.this.refreshTree();
        JavadocTagEditor.this.dirty = true;
      }
    };
    moveUpAction.setImageDescriptor(UmlIcons.moveUpIcon);
    moveUpAction.setEnabled(moveUpEnabled);
    menu.add(moveUpAction);
    
    Action moveDownAction = new Action(ResourceMessages.getMessageById(53))
    {
      public void run()
      {
        List children = node.getParent().getChildren();
        int index = children.indexOf(node);
        if (index == children.size() - 1) {
          return;
        }
        // Mirror of move up: in [A, B, C], moving B down gives [A, C, B].
        children.set(index, children.get(index + 1));
        children.set(index + 1, node);
        
        JavadocTagEditor.this.refreshTree();
        JavadocTagEditor.this.dirty = true;
      }
    };
    moveDownAction.setImageDescriptor(UmlIcons.moveDownIcon);
    moveDownAction.setEnabled(moveDownEnabled);
    menu.add(moveDownAction);
  }
  
  private ITableLabelProvider createLabelProvider()
  {
    return new ITableLabelProvider()
    {
      public Image getColumnImage(Object element, int columnIndex)
      {
        return null;
      }
      
      public String getColumnText(Object element, int columnIndex)
      {
        ValueNode valueNode = (ValueNode)element;
        String retval = "";
        // The root (kind 0) has no text; tags and attributes show their name in column 0 and their
        // value in column 1, with null shown as empty.
        switch (valueNode.getKind())
        {
        case 0: 
          return null;
        case 1: 
        case 2: 
          retval = columnIndex == 0 ? valueNode.getName() : (String)valueNode.getAttribute(VALUE_KEY);
        }
        if (retval == null) {
          return "";
        }
        return retval;
      }
      
      public void addListener(ILabelProviderListener listener) {}
      
      public void dispose() {}
      
      public boolean isLabelProperty(Object element, String property)
      {
        return false;
      }
      
      public void removeListener(ILabelProviderListener listener) {}
    };
  }
  
  private IContentProvider createContentProvider()
  {
    return new TreeContentProvider()
    {
      public Object[] getChildren(Object parentElement)
      {
        ValueNode valueNode = (ValueNode)parentElement;
        // Children come straight from the node's live list, so the viewer sees list changes on the
        // next refresh.
        return valueNode.getChildren().toArray();
      }
      
      public Object getParent(Object element)
      {
        return null;
      }
    };
  }
  
  public ValueNode getSelectedNode()
  {
    // The tree is single-select, so the first element is the only one.
    StructuredSelection selection = (StructuredSelection)this.tableViewer.getSelection();
    if (selection.isEmpty()) {
      return null;
    }
    return (ValueNode)selection.getFirstElement();
  }
  
  public String getErrorMessage()
  {
    // Only a parse error yields a message here; missing values are reported through the status
    // listener.
    if (this.javadocHelper.isOnParsingError()) {
      return ResourceMessages.getMessageById(185);
    }
    return null;
  }
  
  private String promptValue(String initialValue)
  {
    // readOnly is handed to the dialog; OK returns the entered text, and any other way of closing
    // returns null.
    NameInputDialog dialog = new NameInputDialog(initialValue, this.readOnly);
    if (dialog.open() == Window.OK) {
      return dialog.getName();
    }
    return null;
  }
  
  /**
   * Lays out four push buttons in a vertical row with 5-pixel margins and spacing.
   */
  private void createButtons(Composite parent)
  {
    Composite composite = new Composite(parent, SWT.NONE);
    GridData gd8 = new GridData();
    gd8.verticalAlignment = SWT.BEGINNING;
    composite.setLayoutData(gd8);
    
    RowLayout rowLayout2 = new RowLayout(SWT.VERTICAL);
    composite.setLayout(rowLayout2);
    
    rowLayout2.justify = true;
    rowLayout2.marginBottom = 5;
    rowLayout2.marginLeft = 5;
    rowLayout2.marginRight = 5;
    rowLayout2.marginTop = 5;
    rowLayout2.spacing = 5;
    rowLayout2.pack = false;
    
    this.addButton = new Button(composite, SWT.PUSH);
    this.addButton.setText(ResourceMessages.getMessageById(494));
    this.addButton.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e) {}
    });
    this.editButton = new Button(composite, SWT.PUSH);
    this.editButton.setText(ResourceMessages.getMessageById(495));
    this.editButton.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e) {}
    });
    this.deleteButton = new Button(composite, SWT.PUSH);
    this.deleteButton.setText(ResourceMessages.getMessageById(496));
    this.deleteButton.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e) {}
    });
    this.resetButton = new Button(composite, SWT.PUSH);
    this.resetButton.setText(ResourceMessages.getMessageById(497));
    this.resetButton.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e) {}
    });
  }
  
  private void hook() {}
}
