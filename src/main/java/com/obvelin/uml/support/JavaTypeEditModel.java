package com.obvelin.uml.support;

import com.obvelin.uml.common.utils.Properties;
import com.obvelin.uml.std.external.profile.JavaModelDataHolder;
import com.obvelin.uml.std.external.profile.UML2Helper;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import org.eclipse.jdt.core.IType;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Type;

public abstract class JavaTypeEditModel extends TaggedElementContext implements JavaModelDataHolder {
	public JavaTypeEditModel(EditorContext context, SchemaEditModel parentModel, Properties properties) {
		super(context, parentModel, properties);
	}

	/**
	 * this method is used to read a java doc definition.
	 */
	public String getJavaDoc() {
		return owner.getDescription();
	}

	/**
	 * this method is used to save a java doc definition
	 * 
	 * @param javaDoc
	 *            JavaDoc source
	 */
	public void setJavaDoc(String javaDoc) {
		owner.setDescription2(javaDoc);
	}

	/**
	 * The associated java element
	 */
	public IType getJavaElement() {
		Element element = getElement();
		return element instanceof Type ? UML2Helper.findJavaType(getProject(), (Type)element) : null;
	}

}
