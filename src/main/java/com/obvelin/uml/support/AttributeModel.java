package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IModelAnnotation;

import java.util.Collection;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.Signature;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLFactory;

/**
 * Represents an attribute from code
 * 
 */
public class AttributeModel extends AbstractAnnotatedElement {

    private String defaultValue = "";

    private String name = "";

    private String type = "String";

    private String visibility = "private";

    private boolean enabled = true;

    private Classifier owner;

    /**
     * The correspondent UML property
     */
    public Property property;

    /**
     * Constructor
     * 
     * @param project
     *            the owning project
     * @param owner
     *            the owning classifier
     */
    public AttributeModel(IProject project, Classifier owner) {
        setProject(project);
		this.owner = owner;
    }

	@Override
	public IModelAnnotation createAnnotation() {
		return ModelAnnotationFactory2.instance.createPropertyAnnotation(null, new ClassifierAdapter());
	}

    /**
     * Returns the name of attribute
     * 
     * @return the name of attribute
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the type of attribute
     * 
     * @return the type of attribute
     */
    public String getType() {
        return type;
    }
    
	public String getTypeSimpleName() {
		return Signature.getSimpleName(type);
	}

    /**
     * Returns the default value of attribute
     * 
     * @return the default value of attribute
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Returns the visibility type
     * 
     * @return the visibility string
     */
    public String getVisibility() {
        return visibility;
    }

    /**
     * Tests whether this attribute is enabled
     * 
     * @return <code>true</code> if this attribute is enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Set the name of attribute
     * 
     * @param name
     *            the name of attribute
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set the type of attribute
     * 
     * @param type
     *            the type of attribute
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Set the default value
     * 
     * @param defaultValue
     *            the default value
     */
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Set the visibility type
     * 
     * @param visibility
     *            the visibility type
     */
    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    /**
     * Set whether this attribute is enabled
     * 
     * @param enabled
     *            <code>true</code> if this attribute is enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sets the property
     * 
     * @param property
     *            the property
     */
    public void setProperty(Property property) {
        this.property = property;
        if (this.property == null) {
            return;
        }

        setName(this.property.getName());

        Type type = this.property.getType();
        if (type != null) {
            String name = type.getName();
			if (!TypeCollector.isValidName(name)) {
                name = EmfResources.getUMLFullQualifiedName(type);
            }
            setType(name);
        }

        setVisibility(EmfResources.getVisibilityString(property.getVisibility()));

        Collection stereotypeApplications = this.property.getAppliedStereotypes();
        if (!stereotypeApplications.isEmpty()) {
            setStereotypes(ModelRefresher.readStereotypes(this.property, stereotypeApplications));
        }
    }

    public void applyToProperty() {
        if (this.property == null) {
            this.property = UMLFactory.eINSTANCE.createProperty();
        }

        this.property.setName(getName());
        String visibility = getVisibility();
        EmfResources.setVisibilityKind(this.property, visibility);
        ModelRefresher.applyStereotypes(getProject2(), this.property, getStereotypes());

        IProject project = getProject2();
        String typeName = getType();

        IType javaType = EmfResources.findJavaType(project, (Type) this.owner);
        IType resolveDeclaringType = EmfResources.findJavaTypeByName(project, typeName);
        if (resolveDeclaringType != null) {
            Classifier classifier2 = ProjectModelUtils.getClassifier(project, resolveDeclaringType);
            this.property.setType(classifier2);
        } else {
            String fullyQualifiedName = ProjectModelUtils.resolveTypeName(project, javaType, typeName);
            if (fullyQualifiedName == null) {
                fullyQualifiedName = typeName;
            }
            IType type = EmfResources.findJavaTypeByName(getProject2(), fullyQualifiedName);
            Classifier classifier = null;
            if (type != null && type.exists()) {
                classifier = ProjectModelUtils.getClassifier(project, type);
            }
            this.property.setType(classifier);
        }
    }

    /**
     * Shows the summary of this attribute
     */
    public void showSummary() {
        StringBuffer buffer = new StringBuffer("New attribute:\n"); //$NON-NLS-1$
        buffer.append("Name : ").append(getName()).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
        buffer.append("Type : ").append(getType()).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
        buffer.append("DefaultValue : ").append(getDefaultValue()).append("\n");//$NON-NLS-1$ //$NON-NLS-2$
        buffer.append("Visibility : ").append(getVisibility()).append("\n"); //$NON-NLS-1$//$NON-NLS-2$
        buffer.append("Stereotype: ").append(getStereotypes()); //$NON-NLS-1$
        ErrorLogger.log(buffer.toString());
	}

	public Property getProperty() {
		return property;
    }

	@Override
	public String getJavadocComment(Set usedTypes) {
		return "";
	}

	@Override
	public void setDescription2(String description) {
		// do nothing

	}

	@Override
	public String getDescription() {
		// return empty
		return "";
	}
}
