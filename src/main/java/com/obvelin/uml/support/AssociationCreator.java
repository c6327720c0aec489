/*
 * Builds a UML association between two classifier edit models on a diagram and keeps the Java
 * source of the source type in step with it. execute looks for a property on the source classifier
 * whose name equals the label. If there is none, it calls createProperty, which creates the
 * association, annotates the Java member and commits the unit. execute then binds a new
 * association edit model to that property's association and places the target box, or the loop for
 * a self association. The source field is set only inside createProperty; writeSourceToUnit adds
 * the wire and writes that stored text into the unit.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.common.java.annotations.IAssociationEndAnnotation;
import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;
import com.obvelin.uml.common.java.annotations.ICompilationUnitModifier;
import com.obvelin.uml.common.java.annotations.IJavaBinding;
import com.obvelin.uml.common.java.annotations.IMemberAnnotation;
import com.obvelin.uml.ui.editors.editmodel.AssociationEditModel;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;
import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;

public class AssociationCreator extends AbstractWireDescriptor
{
    /**
     * Holds the text of the source type's compilation unit as createProperty read it, before its
     * annotation changes were committed; writeSourceToUnit puts this text into the unit buffer.
     */
    public String source;
    
    public AssociationCreator(ClassifierEditModel sourceModel, 
			ClassifierEditModel targetModel, 
			String label,
			Point location,
			Dimension size,
			GraphicalEditModel parent)
	{
		super(sourceModel, targetModel,label,location,size,parent);
	}

    /**
     * Returns false only when no property matches the label and createProperty also fails;
     * otherwise it stores the new edit model in wire and returns true.
     */
    public boolean execute(IProgressMonitor monitor)
    {
        // Step 1:Create an Association
        EditContext context = this.sourceModel.getEditContext();
        Classifier sourceType = (Classifier) sourceModel.getElement();

        AssociationEditModel associationEditModel = context.getModelFactory()
                .createAssociationModel();

        // The label names a typed element of the source classifier, and that element's type
        // becomes the target of any property that has to be created.
        Type theTarget = EmfResources.findTypedElement(sourceType, label).getType();

        Property property;
        Property[] members = ProjectModelUtils.getProperties(project, sourceType);
        property = null;
        // Linear search in which the first property whose non-null name equals the label wins;
        // nameless properties are skipped.
        for (int i = 0; i < members.length; i++)
        {
            Property p = members[i];
            String pname = p.getName();
            if (pname != null && pname.equals(label))
            {
            	property = p;
            	break;
            }
        }
        if (property == null)
        {
        	property = createProperty(sourceType, label, theTarget);
        	if (property == null)
        		return false;
        }
        Association association = property.getAssociation();


		AssociationBinding assoc = new AssociationBinding(
		        associationEditModel, association, sourceModel
		                .getProject(), context);
		
		
		// The edit model is bound to the diagram before its ends are bound.
		associationEditModel.bind(assoc,
				graphicalModel);
		// Location and size go to the target box only when the two ends are different classifiers;
		// for a self association the same location is used for the loop once the ends are bound.
		if (sourceModel != targetModel)
		{
			targetModel.setLocation(location);
			targetModel.setSize(size);
		}
		
		assoc.bindEnds(property, sourceModel, targetModel);
		if (sourceModel == targetModel)
			associationEditModel.setLoopLocation(location);
		this.wire = associationEditModel;
		return true;
    }
	/**
	 * Adds the wire through an AddWireCommand first, then reloads the classifier annotation, then
	 * replaces the unit's buffer with the stored source and commits it. Java model errors are
	 * printed, not rethrown.
	 */
	public void writeSourceToUnit(IProgressMonitor monitor)
	{
		AddWireCommand add = new AddWireCommand();
		add.setWire(wire);
		add.execute();
        Classifier sourceClassifier = (Classifier) sourceModel.getElement();
        IType javaType = EmfResources.findJavaType(project, sourceClassifier);
        ProjectModelUtils.loadClassifierAnnotation(project, javaType);
        ICompilationUnit cu = javaType.getCompilationUnit();
        ICompilationUnit wc = cu;
        try
        {
            // An existing working copy is written directly; otherwise a fresh working copy is made
            // from the unit, used and then discarded.
            if (cu.isWorkingCopy())
            {
                wc = cu;
            }
            else
            {
                wc = cu.getWorkingCopy(UMLPlugin.progressMonitor);
            }
            IBuffer buffer = wc.getBuffer();

            buffer.setContents(this.source);
            wc.commitWorkingCopy(true, UMLPlugin.progressMonitor);
        }
        catch (JavaModelException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // wc differs from cu only when a working copy was created above, so only that one is
            // discarded, even if the commit failed.
            if (wc != cu)
            {
                try
                {
                    wc.discardWorkingCopy();
                }
                catch (JavaModelException e)
                {
                    e.printStackTrace();
                }
            }
        }
		
	}

    /**
     * Returns null when the source type has no existing Java type or the annotation write fails;
     * otherwise it returns the new association end owned by the source type.
     */
    public Property createProperty(Type sourceType, String name, Type targetType)
    {
        Property member;
        IAssociationEndAnnotation associationEndAnnotation;
        IType javaType = EmfResources.findJavaType(project, sourceType);
        if (javaType == null || !javaType.exists())
            return null;
        ICompilationUnit cud;
        
        // Both ends get bounds 0 and 1 and AggregationKind.NONE; the flag before the target type
        // is false, while the source end's flag is true.
        member = ProjectModelUtils.createAssociation(project, sourceType, true,
                AggregationKind.NONE_LITERAL, name, 0, 1,
				null, targetType, false, AggregationKind.NONE_LITERAL, null,
                0, 1);
        {
            IClassifierAnnotation classifier = ProjectModelUtils.loadClassifierAnnotation(project,
                    javaType);
            cud = javaType.getCompilationUnit();
            // The unit's text is captured here, before any annotation is written back.
            source = JavaTypeUtil.getSource(cud);
            
            ICompilationUnitModifier unit = new CompilationUnitModifier(cud);
            IMemberAnnotation memberAnnotation = classifier
                    .findAssociationSuggestedMember(name);
            associationEndAnnotation = ModelAnnotationFactory2.instance
                    .createAssociationEndAnnotation(memberAnnotation);
            // The new end annotation is attached to the member annotation that the classifier
            // suggests for this name before the model is synchronized with it.
            memberAnnotation.setAssociationEndAnnotation(associationEndAnnotation);
            IJavaBinding binding = memberAnnotation.getJavaBinding();
            memberAnnotation.setJavaBinding(binding);
            try
            {
                JavaAnnotationSynchronizer.synchronize(
                        project,
                        member,
                        associationEndAnnotation, UMLPlugin.progressMonitor);
                
                // Both annotations are marked dirty so updateJavaAnnotation writes them into the
                // modifier, and commit then saves the unit.
                classifier.setDirty(true);
                memberAnnotation.setDirty(true);
                classifier.updateJavaAnnotation(unit, UMLPlugin.progressMonitor);
                unit.commit(true, true, UMLPlugin.progressMonitor);
                return member;
            }
            catch (JavaModelException e)
            {
                // On failure the association created above is deleted again, so a failed write
                // leaves no new association in the model.
                Association association = member.getAssociation();
                ProjectModelUtils.deleteAssociation(project, association);
                e.printStackTrace();
                return null;
            }
        }
    }
}
