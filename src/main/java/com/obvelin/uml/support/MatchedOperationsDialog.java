/*
 * Checkbox tree dialog that lists the Java methods matching a map of operation signatures, grouped
 * by package and declaring type. The constructor resolves each non-excluded key's signature to a
 * UML Operation and then to an IMethod. It records how many keys hit each method and which method
 * each key maps to, and the tree's content and label providers read those maps. After create, each
 * method is pre-checked unless its class path matches a default exclusion pattern; the reselect
 * button reapplies this after the preferences page is confirmed. getUnmatchedKeys then reports the
 * keys whose method the user left unchecked.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.SequenceDiagramEditorPage;
import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.ui.editors.editmodel.DiagramEditModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.uml2.uml.Operation;

public class MatchedOperationsDialog extends AbstractSelectionDialog
{
	private DiagramEditModel diagramModel;
	/**
	 * Maps a caller key to an operation signature string; entries with a null or empty signature
	 * are ignored.
	 */
	private Map operationNames;
	private List excludedKeys;

	private List packageList;
	private List typeList;
	/**
	 * Counts keys per IMethod, since several keys can resolve to the same method; the label shows
	 * the count when it exceeds one.
	 */
	private HashMap matchCounts;
	/**
	 * Maps each key to its resolved IMethod; keys that did not resolve are absent, so
	 * updateCheckedState and getUnmatchedKeys never see them.
	 */
	private HashMap keyToMethod;

	private Button reselectButton;
	
	public MatchedOperationsDialog(DiagramEditModel diagramModel, Map operationNames, List excludedKeys)
	{
		super(UMLPlugin.getActiveShell(), ResourceMessages.getMessageById(584));
		setTitle(ResourceMessages.getMessageById(583));
		this.diagramModel = diagramModel;
		this.operationNames = operationNames;
		this.excludedKeys = excludedKeys;
		
		setTreeContentProvider(new TreeContentProvider() 
			{
				{
					packageList = new ArrayList();
					typeList = new ArrayList();
					matchCounts = new HashMap();
					keyToMethod = new HashMap();
					
					Iterator i = operationNames.keySet().iterator();
					while (i.hasNext())
					{
						Object key = i.next();
						// skip over keys marked to be excluded 
						if (excludedKeys.contains(key)) continue;
						
						String opSignature = (String)operationNames.get(key);
						if (opSignature == null || opSignature.equals("")) continue;
						Operation op = DependencyResolver.findOperation(diagramModel.getModelRoot(), opSignature);
						IMethod method = (IMethod)JavaMethodLocator.findMethod(diagramModel.getModelRoot(), op);
						// Signatures with no resolvable method are dropped without notice.
						if (method == null) continue;
						
						IType type = method.getDeclaringType();
						IPackageFragment pkg = type.getPackageFragment();
						// Example: three keys that resolve to the same method leave it mapped to
						// 3, shown as "name (3 matches)".
						if (!matchCounts.containsKey(method))
						{
							matchCounts.put(method, new Integer(1));
						}
						else
						{
							int count = ((Integer)matchCounts.get(method)).intValue();
							matchCounts.remove(method);
							matchCounts.put(method, new Integer(count + 1));
						}
						
						keyToMethod.put(key, method);
						
						// Adds the declaring type and each enclosing type, so every ancestor of a
						// nested type appears in the tree; the package is taken once, from the
						// method's declaring type.
						while (type != null)
						{
							if (!typeList.contains(type)) typeList.add(type);
							type = type.getDeclaringType();
						}
						
						if (!packageList.contains(pkg)) packageList.add(pkg);
					}					
				}
				
				public Object[] getChildren(Object element)
				{
					List result = new ArrayList();
					if (element instanceof DiagramEditModel)
					{
						// The diagram model is the tree input and root, and its children are the
						// distinct packages collected above.
						result = packageList;
					}
					else
					{
						IJavaElement jElement = (IJavaElement)element;
						if (jElement.getElementType() == IJavaElement.PACKAGE_FRAGMENT)
						{
							addMatching(element, result, typeList);
						}
						else if (jElement.getElementType() == IJavaElement.TYPE)
						{
							// A type's children are its nested types followed by its matched
							// methods; both are found by asking each candidate for its parent.
							addMatching(element, result, typeList);
							addMatching(element, result, matchCounts.keySet()); 
						}
					}	
					
					return result.toArray(new Object[result.size()]);
				}
				
				// Scans every candidate on each expansion and keeps those whose getParent equals
				// the element being expanded.
				private void addMatching(Object element, List result, Collection potentialChildren)
				{
					Iterator i = potentialChildren.iterator();
					while (i.hasNext())
					{
						Object potentialChild = i.next();
						if (element.equals(getParent(potentialChild)))
						{
							result.add(potentialChild);
						}
					}
				}
				
				public Object getParent(Object element)
				{
					IJavaElement jElement = (IJavaElement)element; 
					// Mirrors getChildren: a package maps to the diagram model, a nested type to
					// its enclosing type, a top-level type to its package and a method to its
					// declaring type. Other elements have no parent.
					if (jElement.getElementType() == IJavaElement.PACKAGE_FRAGMENT)
					{
						return diagramModel;
					}
					else if (jElement.getElementType() == IJavaElement.TYPE)
					{
						IType type = (IType)element;
						if (type.getDeclaringType() != null)
						{
							return type.getDeclaringType();
						}
						else
						{
							return type.getAncestor(IJavaElement.PACKAGE_FRAGMENT);
						}
					}
					else if (jElement.getElementType() == IJavaElement.METHOD)
					{
						IMethod method = (IMethod)element;
						return method.getDeclaringType();
					}
					
					return null;
				}
			});
		
		setTreeLabelProvider(new JavaElementLabelProvider()
		{
			@Override
			public String getText(Object o)
			{
				String label = super.getText(o);
				IJavaElement jElement = (IJavaElement)o;
				if (jElement.getElementType() == IJavaElement.METHOD)
				{
					// Only methods reach this point, and every method shown is a key of
					// matchCounts, so the lookup finds a count.
					int matchCount = ((Integer)matchCounts.get(jElement)).intValue();
					if (matchCount > 1)
					{
						StringBuffer result = new StringBuffer(label);
						result.append(" (");
						result.append(matchCount);
						result.append(" matches");
						result.append(")");
						return result.toString();
					}
				}
				return label;
			}
		});
		setTreeInput(diagramModel);
	}
	
	@Override
	public void create()
	{
		super.create();
		updateCheckedState();
	}
	
	public void updateCheckedState()
	{
		List defaultExclusions = new ArrayList();
		// Each default exclusion pattern becomes a PackageFilter, with the two false flags passed
		// as they are.
		String[] exclusions = DefaultExclusions.getPatterns();
		for (int i = 0; i < exclusions.length; i++)
		{
			String exclusion = exclusions[i];
			PackageFilter packageFilter = new PackageFilter(exclusion, false, false);
			defaultExclusions.add(packageFilter);
		}
		
		Iterator i = keyToMethod.keySet().iterator();
		while (i.hasNext())
		{
			Object key = i.next();
			String operationSignature = (String)operationNames.get(key);
			// A method is checked when its signature's class path matches no exclusion. If several
			// keys share a method, the last key visited decides its state.
			boolean checked = !matchesFilter(defaultExclusions, operationSignature);
			getTreeViewer().setChecked(
				keyToMethod.get(key), checked);
		}
	}
	
	public boolean matchesFilter(List exclusions, String operationSignature)
	{
		// Takes everything before the last '(' and turns '/' and '#' into '.': "a/b/C#run(int)"
		// becomes "a.b.C.run". The signature must contain '(' or substring throws.
		String classPath = operationSignature.substring(0, operationSignature.lastIndexOf('('));
		classPath = classPath.replace('/', '.');
		classPath = classPath.replace('#', '.');
		
		Iterator i = exclusions.iterator();
		while (i.hasNext())
		{
			PackageFilter filter = (PackageFilter)i.next();
			if (filter.matches(classPath))
			{
				return true;
			}
		}
		return false;
	}
	
	public List getUnmatchedKeys()
	{
		List result = new ArrayList();
		
		// getResult holds the checked elements. A key is unmatched when its method is not among
		// them, so keys that share a method are kept or dropped together.
		List selectedMethods = Arrays.asList(getResult());
		Iterator i = keyToMethod.keySet().iterator();
		while (i.hasNext())
		{
			Object key = i.next();
			IMethod method = (IMethod)keyToMethod.get(key);
			if (!selectedMethods.contains(method))
			{
				result.add(key);
			}
		}
		return result;
	}
	
	@Override
	public Composite createSelectionArea(Composite parent)
	{
		Composite result = super.createSelectionArea(parent);
		
		// The button goes into the composite returned by the superclass rather than into a
		// composite of its own.
		Composite buttonComposite = result;
		reselectButton = new Button(buttonComposite, SWT.PUSH);
		reselectButton.setText(Messages.getMessage(935));
		reselectButton.setFont(JFaceResources.getDialogFont());
		reselectButton.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					int returnCode = openPreferenceDialog(new SequenceDiagramEditorPage());
					// Checked state is recomputed only when the preferences were confirmed, since
					// only then may the exclusion patterns have changed.
					if (returnCode == Window.OK)
					{	
						updateCheckedState();	
					}
				}
			});
		
		return result;
	}
	
	public static int openPreferenceDialog(IPreferencePage preferencePage)
	{
		// The page title serves as the PreferenceNode id, so it must not be null.
		Assert.isNotNull(preferencePage.getTitle());
		PreferenceManager current = new PreferenceManager();
		final IPreferenceNode preferenceNode = new PreferenceNode(preferencePage.getTitle(), preferencePage);
		current.addToRoot(preferenceNode);
		final PreferenceDialog dialog = new PreferenceDialog(UMLPlugin.getActiveShell(), current);
		// A one-element array lets the anonymous Runnable hand back the dialog's return code.
		final int[] returnCode = new int[1];
		BusyIndicator.showWhile(currentDisplay(),
			new Runnable()
			{
				public void run()
				{
					dialog.create();
					returnCode[0] = dialog.open();
				}
			});
		return returnCode[0];
	}
	
	private static Display currentDisplay()
	{
		Display result = Display.getCurrent();
		// Display.getCurrent is null off the UI thread, and the default display is used then.
		if (result == null)
			result = Display.getDefault();
		return result;
	}
	
	public CheckableTreeViewer createTreeViewer(Composite parent)
	{
		return new CheckedTreeSupport(parent)
			{
				public void checkChildren(TreeItem parent)
				{
					Item[] childItems = getChildren(parent);
					boolean parentChecked = parent.getChecked();
					for (int i = 0; i < childItems.length; i++)
					{
						TreeItem child = (TreeItem)childItems[i];
						if (child.getData() != null)
						{
							// Recurses only when a child's state changes, so subtrees that already
							// agree are not walked again; items with no data are skipped.
							if (child.getChecked() != parentChecked || child.getGrayed())
							{
								child.setChecked(parentChecked);
								child.setGrayed(false);
								checkChildren(child);
							}
						}
					}	
				}
			
				public void updateParents(TreeItem child)
				{
					if (child != null)
					{
						Item[] childItems = getChildren(child);
						boolean checked = false;
						boolean grayed = false;
						for (int i = 0; i < childItems.length; i++)
						{
							TreeItem item = (TreeItem)childItems[i];
							checked |= item.getChecked();
							// A parent is checked if any child is checked, and grayed if in
							// addition some child is unchecked or grayed. One checked and one
							// unchecked child give a checked, grayed parent; all unchecked give an
							// unchecked, ungrayed one.
							grayed |= !item.getChecked() || item.getGrayed();
						}
						child.setChecked(checked);
						child.setGrayed(checked && grayed);
						// Continues up to the root, where getParentItem returns null and the
						// recursion stops.
						updateParents(child.getParentItem());
					}
				}
			};
	}
}
