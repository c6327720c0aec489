package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IModelAnnotation;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IType;

/**
 * An implementation of type element
 * 
 */
public class TypeModelElement extends AbstractMemberModel implements EditModelOwner {

	/**
	 * Constructor
	 * 
	 * @param project
	 *            the java project
	 * @param type
	 *            the jdt type
	 */
	public TypeModelElement(IProject project, IType type) {
		setProject(project);
		setType(type);
		setDimension2(ProjectModelUtils.resolveDimension(project, type));
	}

	@Override
	public IModelAnnotation createAnnotation() {
		return ModelAnnotationFactory2.instance.createClassAnnotation(new ClassifierAdapter(getType()));
	}

	/** A type has no array dimension: its annotation is a class annotation, not a member one. */
	@Override
	public void setDimension2(int dimension) {
	}

	@Override
	public int getDimension() {
		return 0;
	}

	public String getHelperId() {
		return "type";
	}
}
