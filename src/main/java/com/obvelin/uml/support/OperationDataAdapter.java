/*
 * Presents a ConstructorBuilder's operation data through the OperationDataHolder interface. Each
 * getter, and the name getter and setter, forward to the builder on every call rather than holding
 * copies. The constructor hands the builder, its schema edit model and its properties to
 * ModelElementWrapper. getBuilder recovers the builder from the inherited owner field.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.utils.Properties;
import com.obvelin.uml.std.external.profile.OperationDataHolder;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import java.util.Collection;

public class OperationDataAdapter extends ModelElementWrapper implements
		OperationDataHolder {

	public OperationDataAdapter(ConstructorBuilder dialog,
			SchemaEditModel schemaEditModel, Properties properties) {
		super(dialog, schemaEditModel, properties);
	}

	public Collection getExceptions() {
		return getBuilder().getExceptions();
	}

	public String getImplementation() {
		return getBuilder().getBody();
	}

	public String[] getParameterNames() {
		return getBuilder().getParameterNames();
	}

	public Collection getParameters() {
		return getBuilder().getParameters();
	}

	public boolean isAbstract() {
		return getBuilder().isAbstract();
	}

	public boolean isSynchronized() {
		return getBuilder().isSynchronized();
	}
	
	@Override
	public String getName() {
		return getBuilder().getName();
	}

	@Override
	public void setName(String name) {
		getBuilder().setName(name);
	}

	private ConstructorBuilder getBuilder() {
		// The cast requires owner to be a ConstructorBuilder; any other type throws
		// ClassCastException.
		return (ConstructorBuilder) this.owner;
	}
}
