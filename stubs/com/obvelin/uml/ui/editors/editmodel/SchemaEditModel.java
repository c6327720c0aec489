// Stand-in for the core modelling program (not rebuilt): the edit model of a diagram element bound to a UML element.
package com.obvelin.uml.ui.editors.editmodel;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;

public class SchemaEditModel extends GraphicalEditModel {

	private Element element;

	private boolean editable = true;

	public SchemaEditModel() {
	}

	public SchemaEditModel(Element element) {
		this.element = element;
	}

	public Element getModelElement() {
		return element;
	}

	public Element getUmlElement() {
		return element;
	}

	public Object getElement() {
		return element;
	}

	public Resource eResource() {
		return element == null ? null : element.eResource();
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	private IProject project;

	private IJavaElement javaElement;

	private boolean readOnly;

	public SchemaEditModel(Element element, IJavaElement javaElement, IProject project) {
		this.element = element;
		this.javaElement = javaElement;
		this.project = project;
	}

	public void setElement(Element element) {
		this.element = element;
	}

	public Element getModel() {
		return element;
	}

	public IProject getProject() {
		if (project == null && javaElement != null)
			return javaElement.getJavaProject().getProject();
		return project;
	}

	public IProject getOwnerProject() {
		return getProject();
	}

	public void setProject(IProject project) {
		this.project = project;
	}

	public IJavaElement getJavaElement() {
		return javaElement;
	}

	public void setJavaElement(IJavaElement javaElement) {
		this.javaElement = javaElement;
	}

	private String typeName;

	/** A diagram file names the shown type in its "typeName" attribute. */
	@Override
	public void eSet(org.eclipse.emf.ecore.EStructuralFeature feature, Object value) {
		if ("typeName".equals(feature.getName()))
			typeName = (String) value;
		else
			super.eSet(feature, value);
	}

	public String getTypeName() {
		if (typeName != null)
			return typeName;
		if (javaElement instanceof IType)
			return ((IType) javaElement).getFullyQualifiedName('.');
		return element instanceof NamedElement ? ((NamedElement) element).getName() : null;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public SchemaEditModel getParentModel() {
		return getParent() instanceof SchemaEditModel ? (SchemaEditModel) getParent() : null;
	}

	public GraphicalEditModel getDiagram() {
		GraphicalEditModel diagram = this;
		while (diagram.getParent() != null)
			diagram = diagram.getParent();
		return diagram;
	}

	public String getEndName() {
		return element instanceof NamedElement ? ((NamedElement) element).getName() : null;
	}

	private com.obvelin.uml.support.EditContext editContext;

	public com.obvelin.uml.support.EditContext getEditContext() {
		if (editContext == null) {
			editContext = new com.obvelin.uml.support.EditContext();
		}
		return editContext;
	}
}
