/*
 * Data holder for a schema edit model; the owner, model and settings go straight to
 * AbstractClassifierDataHolder, and no behaviour is added.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.utils.Properties;
import com.obvelin.uml.std.external.profile.InterfaceDataHolder;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

public class SchemaDataHolder extends AbstractClassifierDataHolder implements InterfaceDataHolder {

	/**
	 * @param owner
	 * @param editModel
	 */
	public SchemaDataHolder(EditModelOwner owner, SchemaEditModel editModel, Properties settings) {
		super(owner, editModel, settings);
	}
}
