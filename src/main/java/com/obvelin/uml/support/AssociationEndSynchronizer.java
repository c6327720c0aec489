/*
 * Synchronizes one association end between the UML model and its Java annotation, with both
 * directions driven by an EndDataSource. updateModel moves an existing property's place in its
 * association onto the target property, then copies navigability and read-only onto it. updateJava
 * writes the end's property name into the annotation and synchronizes it, but only for navigable
 * ends. Both methods return early when the synchronizer is skipped, and otherwise finish with the
 * superclass step.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IAssociationEndAnnotation;
import com.obvelin.uml.common.uml2.helpers.HelperFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Property;

public class AssociationEndSynchronizer extends AbstractSynchronizer {

	public AssociationEndSynchronizer(EndDataSource dataSource) {
		super(dataSource);
	}

	public AssociationEndSynchronizer(EndDataSource dataSource,
			ModelTarget modelTarget) {
		super(dataSource, modelTarget);
	}
	
	@Override
	public void updateModel(IProgressMonitor monitor) throws JavaModelException {
		if (isSkipped()) {
			return;
		}
		
		final EndDataSource ds = (EndDataSource) getDataSource();
		final Property target = (Property) ds.getElement();
		final Property euml = ds.getExistingProperty();
		
		// When the data source's element is not the property already in the model, the target
		// takes over that property's type, association membership and ownership, and the old
		// property is destroyed.
		if (target != euml && euml != null) {
			target.setType(euml.getType());
			final Association association = euml.getAssociation();
			// The opposite end is read before euml is detached, because its type is needed below
			// to find the owner.
			final Property participant = HelperFactory.property.getOpposite(euml);
			if (association.getMemberEnds().contains(euml)) {
				association.getMemberEnds().remove(euml);
				association.getMemberEnds().add(target);
			}
			// An end the association does not own belongs to the opposite end's type, so the
			// target is added to that type's attributes instead.
			if (association.getOwnedEnds().contains(euml)) {
				association.getOwnedEnds().remove(euml);
				association.getOwnedEnds().add(target);
			} else {
				HelperFactory.type.getOwnedAttributes(participant.getType()).add(target);
			}
			euml.destroy();
		}
		HelperFactory.association.setNavigable(target, ds.isNavigable());
		target.setIsReadOnly(ds.isReadOnly());
		
		super.updateModel(monitor);
	}
	
	@Override
	public void updateJava(IProgressMonitor monitor) throws JavaModelException {
		if (isSkipped()) {
			return;
		}
		
		final EndDataSource ds = (EndDataSource) getDataSource();
		final IAssociationEndAnnotation element = (IAssociationEndAnnotation) ds.getAnnotation();
		// A non-navigable end has no Java property to annotate, so only the superclass step runs.
		if (ds.isNavigable()) {
			Property property = (Property) ds.getElement();
			element.setPropertyName(property.getName());
			JavaAnnotationSynchronizer.synchronize(ds.getJavaContext(), property, element, monitor);
		}
		
		super.updateJava(monitor);
	}
	
}
