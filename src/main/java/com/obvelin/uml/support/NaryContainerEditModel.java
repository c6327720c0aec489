/*
 * Method edit model that holds its attribute builder and reports whether that attribute has an
 * n-ary container. When it does not, "container" is added to the comment properties.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;

import java.util.Set;

public class NaryContainerEditModel extends MethodEditModel2 implements NaryContainer {
	public AttributeBuilder classifier;
	public boolean flag;

	public NaryContainerEditModel(ClassifierEditModel parent, AttributeBuilder classifer, boolean modifier) {
		super(parent);
		this.classifier = classifer;
		this.flag = modifier;
	}

	
	public AttributeBuilder getClassifier() {
		return this.classifier;
	}


	
	public boolean isFlag() {
		return this.flag;
	}


	public boolean isNaryOwned(AttributeBuilder classifer) {
		if(classifer instanceof EndDataSource)
			return ((EndDataSource) classifer).isNaryEnd();
		return false;
	}
	
	/**
	 * True only when a multiplicity exists and is n-ary, and either this model is abstract or the
	 * builder is an n-ary EndDataSource end.
	 */
	public boolean hasNaryContainer() {
		AttributeBuilder classifier = getClassifier();
		return classifier.getMultiplicity() != null
			&& classifier.getMultiplicity().isNary()
			&& (isAbstract() || isNaryOwned(classifier));
	}


	@Override
	public String toComment(Set propertySet) {
		if (!hasNaryContainer()) 
			propertySet.add("container"); //$NON-NLS-1$
		return super.toComment(propertySet);
	}
}
