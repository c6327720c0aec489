/*
 * Builds the annotation model of a Java type from its JDT fields and methods and their Javadoc UML
 * tags. Fields are added first and recorded by property name. This lets accessor methods handled
 * afterwards join an existing property, or create one bound to the like-named field. Member names
 * matching the this$ and access$ patterns are skipped. When a member's Javadoc yields no helper,
 * the model is marked dirty.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;
import com.obvelin.uml.common.java.annotations.IMethodAnnotation;
import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;
import com.obvelin.uml.common.jdt.JavadocHelper;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.Javadoc;

public class ModelAnnotationFactory{
	/**
	 * find() matches anywhere in the name, and the digits are optional, so a bare "access$" also
	 * matches.
	 */
	public static final Pattern ACCESS_PATTERN  = Pattern.compile("access\\$[0-9]*");//$NON-NLS-1$
	public static final Pattern THIS_PATTERN = Pattern.compile("this\\$[0-9]*");//$NON-NLS-1$
	
	public ModelAnnotationFactory() {
		super();
	}

	/**
	 * Builds the annotation of an existing type with its fields and methods
	 */
	public ClassifierAnnotationImpl createClassifierAnnotation(IType type) {
		if(type==null||!type.exists())
			throw new IllegalArgumentException("null");//$NON-NLS-1$

		ClassifierAdapter binding = new ClassifierAdapter(type);
		Javadoc javadoc = binding.getJavadocNode();
		ClassifierAnnotationImpl model = new ClassifierAnnotationImpl(null,binding);

		JavadocHelper helper = JavadocHelperFactory.create(javadoc);
		if (helper != null)
			model.setJavadocTags(JavadocTags.getUmlTags(helper));

		// eliminate all dollar this
		HashMap propertyMap = new HashMap();
		IField[]fields;
		// A JavaModelException while listing fields is printed and the method pass still runs, so
		// a partial model can be returned.
		try {
			fields = type.getFields();
			for (int i = 0; i < fields.length; i++){
				String key = fields[i].getElementName();
				if (THIS_PATTERN.matcher(key).find())
					continue;

				addField(model, fields[i], propertyMap);
			}
		} catch (JavaModelException e1) {
			e1.printStackTrace();
		}	
		try {
			IMethod[]ms=type.getMethods();
			for (int i = 0; i < ms.length; i++ ) {
				String string = ms[ i ].getElementName();
				// skip synthetic accessors
				if (ACCESS_PATTERN.matcher(string).find())
					continue;
				addMethod(model, ms[i], propertyMap);
			}
		} catch (JavaModelException e) {
			e.printStackTrace();
		}
		return model;
	}	
	
	/**
	 * Registers the field's property under its property name only when that name is non-null, so
	 * that methods handled later can find it.
	 */
	public void addField(ClassifierAnnotationImpl model,IField field, HashMap propertyMap) {
		ClassifierAdapter binding = new ClassifierAdapter(field);
		Javadoc javadoc = binding.getJavadocNode();
		
		PropertyAnnotation property = new PropertyAnnotation(model,binding);
		property.setMemberName(field.getElementName());

		applyJavadoc(model, property, javadoc);

		String propertyName = property.getPropertyName();
		if (propertyName != null)
			propertyMap.put(propertyName, property);
		model.addAttribute((IPropertyAnnotation) property);
	}	
	
	/**
	 * Reloads a member's tags from its tagged Java element rather than from a parsed Javadoc node;
	 * when no helper results, nothing changes.
	 */
	public static void loadJavadoc(AbstractMemberAnnotation member) {
		JavadocHelper helper = JavadocHelperFactory.create((IMember)member.getJavaBinding().getTaggedElement());
		if (helper != null)
			member.setJavadocTags(JavadocTags.getUmlTags(helper));
	}	
	
	/**
	 * When no helper results, the member's tags are left untouched and the whole model is flagged
	 * dirty.
	 */
	public void applyJavadoc(ClassifierAnnotationImpl model,AbstractMemberAnnotation member, Javadoc javadoc) {
		JavadocHelper helper = JavadocHelperFactory.create(javadoc);
		if (helper != null)
			member.setJavadocTags(JavadocTags.getUmlTags(helper));
		else
			model.setDirty(true);
	}	
	
	public void addMethod(ClassifierAnnotationImpl model,IMethod method, HashMap propertyMap) {
		ClassifierAdapter binding = new ClassifierAdapter(method);
		Javadoc javadoc = binding.getJavadocNode();

		JavaMethodAnnotation opertion = new JavaMethodAnnotation(binding);
		opertion.setClassifier((IClassifierAnnotation) model);
		opertion.setMemberName(method.getElementName());

		applyJavadoc(model, opertion, javadoc);

		String propertyName = opertion.getPropertyName();
		// Only source methods that name an existing property join a property. Example: two
		// accessors yield the same property name and nothing is in the map yet. The first creates
		// a property bound to the field and method; the second finds it in the map and applies its
		// Javadoc to it.
		if (propertyName != null && opertion.isExistingProperty()
				&& JavaTypeUtil.isSourceMethod(method)) {
			PropertyAnnotation property = (PropertyAnnotation) propertyMap
					.get(propertyName);
			if (property == null) {
				IField field = ((IType)method.getParent()).getField(propertyName);
				ClassifierAdapter binding2 = new ClassifierAdapter(field,method);
				binding2.setInitialValues(javadoc, null);
				property = new PropertyAnnotation(model,binding2);
				property.setPropertyName(propertyName);
				model.addAttribute((IPropertyAnnotation) property);
			} else
				applyJavadoc(model, property, javadoc);

			propertyMap.put(propertyName, property);
			// the method resolved its kind before the property existed
			opertion.resolveBinding();
		}
		model.addMethod((IMethodAnnotation) opertion);
	}	
	
}
