/*
 * Interface of an edited method or constructor: loadFrom fills it from an existing method, the
 * setters and list operations change the signature, exceptions, body and comment, and commit
 * writes the result.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;

import java.util.Collection;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;

/**
 * The edited method or constructor: signature, exceptions and body.
 */
public interface ConstructorBuilder extends ModelAnnotated {

	void loadFrom(ClassifierEditModel editModel, IMethod method);

	IMethod getMethod();

	boolean isConstructor();

	void setConstructor(boolean constructor);

	void setClassName(String className);

	void setBound(IMethod method);

	void setNative(boolean value);

	boolean isSynchronized();

	void setSynchronized(boolean value);

	Collection getParameters();

	void setParameters(MethodParameter[] parameters);

	String[] getParameterNames();

	void removeParameters(int[] indices);

	void moveParameterUp(int index);

	void moveParameterDown(int index);

	Collection getExceptions();

	void setExceptions(String[] exceptions);

	void addException(String exception);

	void removeExceptions(int[] indices);

	String getBody();

	void setBody(String body);

	String getComment();

	void setComment(String comment);

	void commit();

	/**
	 * Chooses the helper id from isConstructor: "constructor" for constructors, "method"
	 * otherwise.
	 */
	default String getHelperId() {
		return isConstructor() ? "constructor" : "method";
	}

	/** The type the method is written into. */
	IType getJavaType();

	/** The qualified type names the method's signature needs imported. */
	Collection getImports();
}
