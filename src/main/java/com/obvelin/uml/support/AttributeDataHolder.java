/*
 * Exposes an attribute's builder through the PropertyDataHolder view, so callers can read and
 * write its name, accessors, accessor Javadoc, visibility, default value, multiplicity and flags
 * without touching the builder. Each getter and setter forwards to the builder passed to the
 * constructor, so a change made here lands in that builder directly.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.utils.Properties;
import com.obvelin.uml.std.external.profile.PropertyDataHolder;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import java.util.Collection;

import org.eclipse.jdt.core.IMethod;

public class AttributeDataHolder extends ModelElementWrapper implements PropertyDataHolder {

	public AttributeDataHolder(AttributeBuilder propertyModel,
			SchemaEditModel editModel, Properties p) {
		// The superclass keeps the builder as owner, and getPropertyModel reads it back from
		// there.
		super(propertyModel, editModel, p);
	}
	
	public Collection getAccessors() {
		return getPropertyModel().getCandidateMethods();
	}

	/**
	 * Javadoc text is stored per accessor method in the builder, so this getter and the setter
	 * below pair up on the same IMethod.
	 */
	public String getJavadocAccessor(IMethod accessor) {
		return getPropertyModel().getMethodDescription(accessor);
	}
	
	public void setJavadocAccessor(IMethod accessor, String comment) {
		getPropertyModel().setMethodDescription(accessor, comment);
	}
	
	public int getAccessorFlags() {
		return getPropertyModel().getVisibilityFlags();
	}

	public String getAccessorVisibility() {
		return getPropertyModel().getAccessorVisibility();
	}

	public String getDefaultValue() {
		return getPropertyModel().getDefaultValue();
	}
	
	public String getMultiplicityString() {
		return getPropertyModel().getMultiplicityString();
	}
	
	@Override
	public String getName() {
		return getPropertyModel().getName();
	}
	
	@Override
	public void setName(String name){
		getPropertyModel().setName(name);
	}

	public String getTargetTypeName() {
		return getPropertyModel().getTargetTypeName();
	}

	public boolean isAbstract() {
		return getPropertyModel().isAbstract();
	}

	public boolean isOrdering() {
		return getPropertyModel().isOrdering();
	}

	public boolean isAccessorsReadOnly(){
		return getPropertyModel().isReadOnly();
	}
	
	public boolean isExisting() {
		return getPropertyModel().isExisting();
	}

	public boolean isUsingAccessors() {
		return getPropertyModel().isUseAccessors();
	}

	public boolean isVolatile() {
		return getPropertyModel().isVolatile();
	}
	
	/**
	 * The cast holds as long as owner is still the AttributeBuilder given to the constructor.
	 */
	private AttributeBuilder getPropertyModel(){
    	return (AttributeBuilder)owner;
    }
}
