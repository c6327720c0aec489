/*
 * Context for a model element that carries an owning editor context and a set of tagged values,
 * and answers project and element queries from the inherited edit model.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.utils.Properties;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import org.eclipse.core.resources.IProject;
import org.eclipse.uml2.uml.Element;

public class TaggedElementContext extends ModelElementBase {
	private 	Properties  taggedValues;
	public	EditorContext	owner;
	
	public TaggedElementContext(EditorContext owner, SchemaEditModel schema,  Properties taggedValues) {
		super(schema);
		this.owner = owner;		
		this.taggedValues = taggedValues;
	}
	@Override
	public IProject getProject() {
		return editModel.getProject();
	}
	@Override
	public Element getElement() {
		return editModel.getModelElement();	
	}

	/**
	 * Has no name of its own: this returns null and setName ignores its argument.
	 */
	@Override
	public String getName() {
		return null;
	}
	@Override
	public void setName(String name) {	}

	public Properties getTaggedValues() {
		return this.taggedValues;
	}

	public EditorContext getOwner() {
		return this.owner;
	}

}
