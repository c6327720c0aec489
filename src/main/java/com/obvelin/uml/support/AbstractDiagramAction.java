package com.obvelin.uml.support;

import com.obvelin.uml.UMLDiagramUI;
import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.std.external.CycleExplorerView;
import com.obvelin.uml.ui.editors.editmodel.options.ClassDiagramOptions;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Type;

/**
 * The class of the action handler for creating a class diagram
 * 
 */
public abstract class AbstractDiagramAction extends CycleExplorerViewAction {

    private Collection items;

    private Collection targets;

    /**
     * @param view
     *            the associated view
     * @param items
     *            the items of this action
     */
    public AbstractDiagramAction(CycleExplorerView view, Collection items) {
        super(view);
        this.items = items;
        if (shouldOpenInNewEditor()) {
			setImageDescriptor(ImageProvider.NEW_EDITOR);
		} else {
			setImageDescriptor(ImageProvider.EDITOR);
		}
    }

    /**
     * Tests whether to open the generated dialog in a new editor or not
     * 
     * @return <code>true</code> if new editor should be opened
     */
    public boolean shouldOpenInNewEditor() {
        return true;
    }

    /**
     * Runs the action
     */
    public void run() {
		ClassDiagramOptions options = createOptions();
        IJavaElement findJavaElement = findJavaElement();
		if (findJavaElement != null) {
            UMLDiagramUI.openClassDiagram(findJavaElement, options);
        }
    }

    /**
     * Creates the diagram option
     * 
     * @return the class diagram option
     * @see {@link ClassDiagramOptions}
     */
    public ClassDiagramOptions createOptions() {
        ClassDiagramOptions options = CycleExplorerHelper.createDefaultOptions();
        addTargets(options);
        options.setSourceElements(new BasicEList(getOptionElements()));
        boolean computeWeight = UMLPlugin.getDefault().getPreferenceStore().getBoolean(
                "display weights of dependencies"); //$NON-NLS-1$
        if (computeWeight) {
            options.setOption("compute_weights", computeWeight); //$NON-NLS-1$
        }
        return options;
    }

    private void addTargets(ClassDiagramOptions options) {
        EList list = new BasicEList();
        this.targets = getTargets();
        for (Iterator iterator = this.targets.iterator(); iterator.hasNext();) {
            ElementGroupKey key = (ElementGroupKey) iterator.next();
            IProject project = CycleExplorerHelper.getProjectOfSelection(key);
            Element element = key.getElement();
            list.add(ServiceLocator.getElementFactory().createElement(project, element));
        }
        options.setTargetElements(list);
    }

    /**
     * Returns the targets to be a part of the diagram
     * 
     * @return a collection of targets
     */
    public abstract Collection getTargets();

    /**
     * Returns the source elements
     * 
     * @return a collection containing source elements
     */
    public abstract Collection getOptionElements();

    /**
     * Find the corresponding java element for targets.
     * 
     * @return the java element
     */
    public IJavaElement findJavaElement() {
        if (this.targets == null)
            this.targets = getTargets();
        for (Iterator iter = this.targets.iterator(); iter.hasNext();) {
            ElementGroupKey key = (ElementGroupKey) iter.next();
            IProject project = CycleExplorerHelper.getProjectOfSelection(key);
            NamedElement element = (NamedElement) key.getElement();
            if (element instanceof Type) {
                IType type = EmfResources.findJavaType(project, (Type) element);
                if (type != null)
					return type.getPackageFragment();
			} else if (element instanceof org.eclipse.uml2.uml.Package) {
				return EmfResources.findPackage(project, element.getName()).getParent();
			}
		}
		return null;
	}

	/**
	 * Gets all items
	 * 
	 * @return all items
	 */
	public Collection getItems() {
		return this.items;
	}
}
