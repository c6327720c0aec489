/*
 * Edit-model wrapper that answers MemberDataHolder queries by passing each one on to the
 * ModelAnnotated source it was built with. Nothing is cached here, so every answer reflects the
 * source's current state.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.utils.Properties;
import com.obvelin.uml.std.external.profile.MemberDataHolder;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

public class ModelElementWrapper extends JavaTypeEditModel implements
		MemberDataHolder {

	public ModelElementWrapper(ModelAnnotated source,
			SchemaEditModel editModel, Properties properties) {
		super(source, editModel, properties);
	}
	
	public int getDimension() {
		return getMemberModel().getDimension();
	}

	public int getFlags() {
		return getMemberModel().getFlags();
	}

	public String getMemberName() {
		return getMemberModel().getMemberName();
	}

	public String getPropertyName() {
		return getMemberModel().getPropertyName();
	}

	public String getVisibility() {
		return getMemberModel().getVisibility();
	}

	public boolean isFinal() {
		return getMemberModel().isFinal();
	}

	public boolean isNative() {
		return getMemberModel().isNative();
	}

	public boolean isStatic() {
		return getMemberModel().isStatic();
	}

	public boolean isTransient() {
		return getMemberModel().isTransient();
	}
	
	/**
	 * Casts the inherited source field. It assumes the field still holds the ModelAnnotated given
	 * to the constructor; if not, the cast throws ClassCastException.
	 */
	private ModelAnnotated getMemberModel() {
		return (ModelAnnotated) owner;
	}
}
