// Stand-in for the core modelling program (not rebuilt): the model annotation read from and written to a Java element's Javadoc.
package com.obvelin.uml.common.java.annotations;

import com.obvelin.uml.common.utils.Properties;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.JavaModelException;

public interface IModelAnnotation {
	int getType();

	IJavaBinding getJavaBinding();

	IModelAnnotation getParent();

	String getDescription();

	void setDescription(String description);

	String getDefaultComment();

	Map getStereotypes();

	List getStereotypeNames();

	void putStereotype(String name, IStereotypeAnnotation stereotype);

	void removeAllStereotypes(List names);

	void clearStereotypes();

	Properties getTaggedValues();

	void setTaggedValues(Properties values);

	void putTaggedValue(String name, String value);

	void removeTaggedValue(String name);

	IDependencyAnnotation findDependencyAnnotation(String supplier, DependencyKind kind);

	void addDependences(IDependencyAnnotation dependency);

	Iterator dependencesIterator();

	void merge(List tags);

	String toString(Set excludedTags);

	boolean isWorkingCopy();

	IModelAnnotation createWorkingCopy();

	IModelAnnotation getOriginal();

	boolean isDirty();

	void setDirty(boolean dirty);

	boolean isEmpty();

	void clear();

	boolean hasUMLDescription();

	String getUMLDescription();

	boolean updateJavaAnnotation(ICompilationUnitModifier modifier, Set tagNames, IProgressMonitor monitor) throws JavaModelException;
}
