package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IMemberAnnotation;
import com.obvelin.uml.common.java.annotations.IModelAnnotation;
import com.obvelin.uml.ui.editors.editmodel.AttributeEditModel;
import com.obvelin.uml.ui.editors.editmodel.ClassDiagramEditModel;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;
import com.obvelin.uml.ui.editors.editmodel.EditmodelFactory;
import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;
import com.obvelin.uml.ui.editors.editmodel.MethodEditModel;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;
import com.obvelin.uml.ui.editors.editmodel.UMLClassDiagramClassifierPreference;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.uml2.uml.NamedElement;

/**
 * Abstract member model to deal with all the fields that represents members such as attribute and method.
 */
public abstract class AbstractMemberModel extends AbstractAnnotatedElement implements ModelAnnotated {
	public boolean isInterfaceFlag = false;
	public int modifiers = Flags.AccPrivate; // default
	private IType type;
	private NamedElement element;
	private ActionState stateCheck;
	private UMLClassDiagramClassifierPreference preference;

	public void reset() {
		modifiers = Flags.AccPrivate; // default;
		element = null;
	}

	@Override
	public boolean isLocked() {
		IResource operatedResource = getType().getResource();
		if (operatedResource != null) {
			return ProgressDialogRunner.isLocked(operatedResource);
		}
		return false;
	}

	/**
	 * Ensures the preference of this member from the diagram or creates a new childless one
	 */
	public void ensurePreference(SchemaEditModel parentModel) {
		if (getPreference() != null) {
			return;
		}

		if (parentModel instanceof AttributeEditModel || parentModel instanceof MethodEditModel) {
			parentModel = parentModel.getParentModel();
		}
		// now we should have a Classifier
		if (parentModel instanceof ClassifierEditModel) {
			preference = ((ClassifierEditModel) parentModel).getPreference();
		}
		if (preference == null) {
			GraphicalEditModel diagram = parentModel.getDiagram();
			preference = EditmodelFactory.eINSTANCE.createUMLClassDiagramClassifierPreference();
			if (diagram instanceof ClassDiagramEditModel) {
				((ClassDiagramEditModel) diagram).addPreference(diagram, preference);
			} else {
				throw new UnsupportedOperationException();
			}
		}
	}

	public Collection getTypeNameSet() {
		HashSet set = new HashSet();
		set.add(getTypeName());
		return set;
	}

	public int getFlags() {
		return modifiers;
	}

	/**
	 * @return true if method is static
	 */
	public boolean isStatic() {
		if ((modifiers & Flags.AccStatic) == Flags.AccStatic) {
			return true;
		} else
			return false;
	}

	public boolean isTransient() {
		if ((modifiers & Flags.AccTransient) == Flags.AccTransient) {
			return true;
		} else
			return false;
	}

	/**
	 * @return true if the method is final
	 */
	public boolean isFinal() {
		if ((modifiers & Flags.AccFinal) == Flags.AccFinal) {
			return true;
		} else
			return false;
	}

	/**
	 * @param newStatic
	 *            set the method as static if true
	 */
	public void setStatic(boolean newStatic) {
		if (newStatic) {
			modifiers = modifiers | Flags.AccStatic;
		} else {
			modifiers = modifiers & ~Flags.AccStatic;
		}
	}

	/**
	 * @return true if method is abstract
	 */
	public boolean isAbstract() {
		IType javaType = getType();
		try {
			if (javaType != null && javaType.isInterface()) {
				if (!Flags.isStatic(modifiers)) {
					return true;
				}
			}
		} catch (JavaModelException e) {
		}
		if ((modifiers & Flags.AccAbstract) == Flags.AccAbstract) {
			return true;
		} else
			return false;
	}

	/**
	 * @param newAbstract
	 *            set the method as abstract if true
	 */
	public void setAbstract(boolean newAbstract) {
		if (newAbstract) {
			modifiers = modifiers | Flags.AccAbstract;
		} else {
			modifiers = modifiers & ~Flags.AccAbstract;
		}
	}

	public void setTransient(boolean newTransient) {
		if (newTransient) {
			modifiers = modifiers | Flags.AccTransient;
		} else {
			modifiers = modifiers & ~Flags.AccTransient;
		}
	}

	/**
	 * @param newFinal
	 *            set the method as final if true
	 */
	public void setFinal(boolean newFinal) {
		if (newFinal) {
			modifiers = modifiers | Flags.AccFinal;
		} else {
			modifiers = modifiers & ~Flags.AccFinal;
		}
	}

	/**
	 * @return true if the method is native
	 */
	public boolean isNative() {
		if ((modifiers & Flags.AccNative) == Flags.AccNative) {
			return true;
		} else
			return false;
	}

	/**
	 * @param newNative
	 *            set the method as native if true
	 */
	public void setNative(boolean newNative) {
		if (newNative) {
			modifiers = modifiers | Flags.AccNative;
		} else {
			modifiers = modifiers & ~Flags.AccNative;
		}
	}

	/**
	 * @return the type of the method being edited
	 */
	public IType getType() {
		return type;
	}

	/**
	 * Sets the type of the method to edit
	 * 
	 * @param type
	 */
	public void setType(IType type) {
		this.type = type;
		try {
			isInterfaceFlag = type.isInterface();
		} catch (JavaModelException e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * @return the visibility keyword derived from the modifiers
	 */
	public String getVisibility() {
		if ((modifiers & Flags.AccPrivate) == Flags.AccPrivate) {
			return "private";
		} else if ((modifiers & Flags.AccProtected) == Flags.AccProtected) {
			return "protected";
		} else if ((modifiers & Flags.AccPublic) == Flags.AccPublic) {
			return "public";
		} else
			return "";
	}

	/**
	 * Sets the visibility.
	 * 
	 * @param visibility
	 *            The visibility to set
	 */
	public void setVisibility(String visibility) {
		modifiers = (modifiers & ~Flags.AccPublic);
		modifiers = (modifiers & ~Flags.AccPrivate);
		modifiers = (modifiers & ~Flags.AccProtected);

		if (visibility.equals("private"))
			modifiers = modifiers | Flags.AccPrivate;
		else if (visibility.equals("protected"))
			modifiers = modifiers | Flags.AccProtected;
		else if (visibility.equals("public"))
			modifiers = modifiers | Flags.AccPublic;
	}

	/**
	 * @param modifiers
	 *            The modifiers to set.
	 */
	public void setModifiers(int modifiers) {
		this.modifiers = modifiers;
	}

	public IMemberAnnotation getMemberAnnotation() {
		return (IMemberAnnotation) getAnnotation();
	}

	public String getMemberName() {
		return getMemberAnnotation().getMemberName();
	}

	public void setMemberName(String name) {
		getMemberAnnotation().setMemberName(name);
	}

	@Override
	public String toComment(Set quickSelectedStereotypes) {
		return super.toComment(quickSelectedStereotypes);
	}

	public String getPropertyName() {
		if (getMemberAnnotation() != null) {
			String propertyName = getMemberAnnotation().getPropertyName();
			if (propertyName != null)
				return propertyName;
		}
		return "";
	}

	public String getName() {
		return getPropertyName();
	}

	public IProject getProject() {
		return getProject2();
	}

	public void setName(String name) {
		setPropertyName(name);
	}

	public void setPropertyName(String name) {
		IMemberAnnotation annotation = getMemberAnnotation();
		if (annotation != null) {
			if (name != null && !name.equals(annotation.getPropertyName())) {
				setMemberName(null);
			}
			annotation.setPropertyName(name);
		}
	}

	/**
	 * determines if this is an interface
	 * 
	 * @return true if this is an interface
	 */
	public boolean isInterfaceType() {
		return isInterfaceFlag;
	}

	/**
	 * @return the preference
	 */
	public UMLClassDiagramClassifierPreference getPreference() {
		return preference;
	}

	/**
	 * @param preference
	 *            the preference to set
	 */
	public void setPreference(UMLClassDiagramClassifierPreference preference) {
		this.preference = preference;
	}

	public NamedElement getElement2() {
		return element;
	}

	public void setElement(NamedElement element) {
		this.element = element;
	}

	public boolean isStateEnabled() {
		if (stateCheck == null) {
			stateCheck = createStateCheck();
		}
		return stateCheck.isEnabled();
	}

	public boolean isStateVisible() {
		if (stateCheck == null) {
			return false;
		}
		return stateCheck.isVisible();
	}

	/**
	 * Creates the ActionState of this member
	 * 
	 * @return an action state with decision methods
	 */
	public ActionState createStateCheck() {
		return new ActionState() {
			public boolean isVisible() {
				return false;
			}

			public boolean isEnabled() {
				return false;
			}
		};
	}

	public int getDimension() {
		return getMemberAnnotation().getDimension();
	}

	public void setDimension2(int dimension) {
		getMemberAnnotation().setDimension(dimension);
	}

	@Override
	public IModelAnnotation createAnnotation() {
		return null;
	}

	public String getTypeName() {
		return getMemberAnnotation().getMemberTypeName();
	}

	public void setTypeName(String typeName) {
		getMemberAnnotation().setMemberTypeName(typeName);
	}
}
