/*
 * Synchronizes one association end between the UML model and its Java annotation, with both
 * directions driven by an EndDataSource. updateModel moves an existing property's place in its
 * association onto the target property, then copies navigability and read-only onto it. updateJava
 * writes the end's property name into the annotation and synchronizes it, but only for navigable
 * ends; a navigable end that has no field yet gets one, tagged as the end. Both methods return early
 * when the synchronizer is skipped, and otherwise run the attribute's step.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IAssociationEndAnnotation;
import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;
import com.obvelin.uml.common.java.annotations.IMemberAnnotation;
import com.obvelin.uml.common.uml2.helpers.HelperFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Property;

public class AssociationEndSynchronizer extends AttributeBuilderHandler {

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
		final Property target = ds.getElement();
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
				association.getMemberEnds().set(association.getMemberEnds().indexOf(euml), target);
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
		// A non-navigable end has no Java property to annotate or create; only an existing field is written again.
		boolean created = ds.isNavigable() && !ds.isExisting();
		if (ds.isNavigable()) {
			Property property = ds.getElement();
			element.setPropertyName(property.getName());
			JavaAnnotationSynchronizer.synchronize(ds.getJavaContext(), property, element, monitor);
		}
		
		if (ds.isNavigable() || ds.isExisting())
			super.updateJava(monitor);
		// the field just created carries no tags yet: it becomes the end's property, tagged as its association end
		if (created && ds.isExisting()) {
			IClassifierAnnotation model = ProjectModelUtils.getClassifierAnnotation(ds.getProject(), ds.getField().getDeclaringType());
			IMemberAnnotation member = model.findAttributeAnnotation(ds.getField());
			member.setPropertyName(ds.getPropertyName());
			member.setAssociationEndAnnotation(ModelAnnotationFactory2.instance.createAssociationEndAnnotation(member));
			JavaAnnotationSynchronizer.synchronize(ds.getJavaContext(), ds.getElement(), member.getAssociationEndAnnotation(), monitor);
			CompilationUnitModifier modifier = new CompilationUnitModifier(ds.getField().getCompilationUnit());
			if (model.updateJavaAnnotation(modifier, monitor))
				modifier.commit(true, false, monitor);
		}
	}
	
}
