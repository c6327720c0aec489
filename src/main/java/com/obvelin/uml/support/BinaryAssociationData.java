/*
 * Represents a two-ended association as a pair of `AssociationEndHolder` objects, each built from
 * an `EndDataSource` and the schema edit model, exposed as the first and second ends. The
 * superclass is given a null element, and the association's name is read from and written to the
 * first end.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.utils.Properties;
import com.obvelin.uml.std.external.profile.AssociationDataHolder;
import com.obvelin.uml.std.external.profile.AssociationEndDataHolder;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

public class BinaryAssociationData extends TaggedElementContext implements AssociationDataHolder {
	private AssociationEndDataHolder firstEnd;
	private AssociationEndDataHolder secondEnd;
	
	public BinaryAssociationData(EndDataSource first, EndDataSource second, SchemaEditModel schemaEditModel, Properties props) {
		super(null, schemaEditModel, props);
		this.firstEnd = new AssociationEndHolder(first, schemaEditModel, null);
		this.secondEnd = new AssociationEndHolder(second, schemaEditModel, null);
	}

	@Override
	public String getName() {
		// The name is the first end's name, so a rename through either object is visible in both.
		return getFirstAssociationEndBuilder().getName();
	}

	@Override
	public void setName(String name) {
		getFirstAssociationEndBuilder().setName(name);
	}
	
	public AssociationEndDataHolder getFirstAssociationEndBuilder() {
		return firstEnd;
	}

	public AssociationEndDataHolder getSecondAssociationEndBuilder() {
		return secondEnd;
	}
}
