/*
 * Base for classifier data holders whose name is stored on the owning EditModelOwner rather than
 * in this edit model.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.utils.Properties;
import com.obvelin.uml.std.external.profile.ClassifierDataHolder;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

public abstract class AbstractClassifierDataHolder extends JavaTypeEditModel implements
		ClassifierDataHolder {

	public AbstractClassifierDataHolder(EditModelOwner owner,
			SchemaEditModel schemaEditModel, Properties properties) {
		super(owner, schemaEditModel, properties);
	}

	@Override
	public String getName() {
		// Both name accessors cast owner, so an owner of any other type fails with a
		// ClassCastException.
		return ((EditModelOwner) owner).getName();
	}

	@Override
	public void setName(String name) {
		((EditModelOwner) owner).setName(name);

	}
}
