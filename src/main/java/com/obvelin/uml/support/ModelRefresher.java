package com.obvelin.uml.support;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.obvelin.uml.common.java.annotations.IStereotypeAnnotation;
import com.obvelin.uml.common.uml2.helpers.IStereotypeHelper;

import org.eclipse.core.resources.IProject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Reads the stereotypes of model elements, keeps an element's tagged values in its "uml.taggedValue"
 * annotation, and the Java marks of an element (container type, array dimension, transient, volatile)
 * in its "java" annotation.
 */
public class ModelRefresher implements IStereotypeHelper {

	/** The qualified names ("Profile::Stereotype") of the stereotypes applied to the element. */
	public static String[] collectStereotypes(IProject project, Element element) {
		List applied = element.getAppliedStereotypes();
		String[] names = new String[applied.size()];
		int i = 0;
		for (Iterator it = applied.iterator(); it.hasNext();) {
			names[i++] = ((Stereotype) it.next()).getQualifiedName();
		}
		return names;
	}

	/** A new, ordered map from stereotype name to its values. */
	public static Map createMap() {
		return new LinkedHashMap();
	}

	/** The values of the stereotype's own attributes on the element, as text. */
	public static Map getStereotypeValues(Element element, Stereotype stereotype) {
		Map values = createMap();
		for (Iterator it = stereotype.getAllAttributes().iterator(); it.hasNext();) {
			org.eclipse.uml2.uml.Property attribute = (org.eclipse.uml2.uml.Property) it.next();
			String name = attribute.getName();
			if (name == null || name.startsWith("base_"))
				continue;
			Object value = element.getValue(stereotype, name);
			if (value != null)
				values.put(name, String.valueOf(value));
		}
		return values;
	}

	/** The tagged values the element keeps: the details of its annotation "uml.taggedValue". */
	public static org.eclipse.emf.common.util.EMap<String, String> getTaggedValues(Element element) {
		org.eclipse.emf.ecore.EAnnotation annotation = element.getEAnnotation(AnnotationNode.TAGGED_VALUE_TAG);
		return annotation == null ? org.eclipse.emf.common.util.ECollections.<String, String>emptyEMap() : annotation.getDetails();
	}

	/** Makes the element keep these tagged values and no others. */
	public static void setTaggedValues(Element element, Map<String, String> values) {
		org.eclipse.emf.ecore.EAnnotation annotation = element.getEAnnotation(AnnotationNode.TAGGED_VALUE_TAG);
		if (annotation == null && values.isEmpty())
			return;
		if (annotation == null)
			annotation = element.createEAnnotation(AnnotationNode.TAGGED_VALUE_TAG);
		annotation.getDetails().clear();
		annotation.getDetails().putAll(values);
	}

	/**
	 * Applies the stereotypes of the map (stereotype name to its map of property values, or to the
	 * stereotype annotation that holds them), sets those values and unapplies the stereotypes the map
	 * does not name.
	 */
	public static void applyStereotypes(IProject project, Element element, Map stereotypes) {
		for (Iterator it = new java.util.ArrayList(element.getAppliedStereotypes()).iterator(); it.hasNext();) {
			Stereotype stereotype = (Stereotype) it.next();
			if (!stereotypes.containsKey(stereotype.getQualifiedName()) && !stereotypes.containsKey(stereotype.getName()))
				element.unapplyStereotype(stereotype);
		}
		for (Iterator it = stereotypes.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Stereotype stereotype = findApplicable(element, (String) entry.getKey());
			if (stereotype == null)
				continue;
			if (!element.isStereotypeApplied(stereotype))
				element.applyStereotype(stereotype);
			Object values = entry.getValue() instanceof IStereotypeAnnotation ? ((IStereotypeAnnotation) entry
					.getValue()).getProperty() : entry.getValue();
			if (!(values instanceof Map))
				continue;
			for (Iterator v = ((Map) values).entrySet().iterator(); v.hasNext();) {
				Map.Entry value = (Map.Entry) v.next();
				org.eclipse.uml2.uml.Property attribute = stereotype.getAttribute((String) value.getKey(), null);
				if (attribute != null)
					element.setValue(stereotype, attribute.getName(), toValue(attribute.getType(), String.valueOf(value.getValue())));
			}
		}
	}

	private static Stereotype findApplicable(Element element, String name) {
		Stereotype stereotype = element.getApplicableStereotype(name);
		for (Iterator it = element.getApplicableStereotypes().iterator(); stereotype == null && it.hasNext();) {
			Stereotype candidate = (Stereotype) it.next();
			if (name.equals(candidate.getName()))
				stereotype = candidate;
		}
		return stereotype;
	}

	private static Object toValue(org.eclipse.uml2.uml.Type type, String text) {
		if (type instanceof org.eclipse.uml2.uml.Enumeration)
			return ((org.eclipse.uml2.uml.Enumeration) type).getOwnedLiteral(text);
		String typeName = type == null ? null : type.getName();
		if ("Boolean".equals(typeName))
			return Boolean.valueOf(text);
		if ("Integer".equals(typeName) || "UnlimitedNatural".equals(typeName))
			return Integer.valueOf(text);
		return text;
	}

	private static final String SOURCE = "java";

	private static String get(org.eclipse.emf.ecore.EModelElement element, String key) {
		org.eclipse.emf.ecore.EAnnotation annotation = element.getEAnnotation(SOURCE);
		return annotation == null ? null : annotation.getDetails().get(key);
	}

	private static void put(org.eclipse.uml2.uml.Element element, String key, String value) {
		org.eclipse.emf.ecore.EAnnotation annotation = element.getEAnnotation(SOURCE);
		if (value == null) {
			if (annotation != null)
				annotation.getDetails().removeKey(key);
			return;
		}
		if (annotation == null)
			annotation = element.createEAnnotation(SOURCE);
		annotation.getDetails().put(key, value);
	}

	public void setJavaType(org.eclipse.uml2.uml.Property property, String javaType) {
		put(property, "javaType", javaType);
	}

	public int getDimension(org.eclipse.uml2.uml.NamedElement element) {
		String dimension = get(element, "dimension");
		return dimension == null ? 0 : Integer.parseInt(dimension);
	}

	public void setDimension(org.eclipse.uml2.uml.NamedElement element, int dimension) {
		put(element, "dimension", dimension == 0 ? null : String.valueOf(dimension));
	}

	public boolean isTransient(org.eclipse.uml2.uml.NamedElement element) {
		return get(element, "transient") != null;
	}

	public void setTransient(org.eclipse.uml2.uml.NamedElement element, boolean flag) {
		put(element, "transient", flag ? "true" : null);
	}

	public boolean isVolatile(org.eclipse.uml2.uml.NamedElement element) {
		return get(element, "volatile") != null;
	}

	public void setVolatile(org.eclipse.uml2.uml.NamedElement element, boolean flag) {
		put(element, "volatile", flag ? "true" : null);
	}

	/** Dependencies the code shows carry a dependency-kind stereotype this plug-in keeps in step. */
	public boolean isAutoDetected(org.eclipse.uml2.uml.Dependency dependency) {
		for (Iterator it = dependency.getAppliedStereotypes().iterator(); it.hasNext();) {
			if (NameFormatter.isManaged((Stereotype) it.next()))
				return true;
		}
		return false;
	}

	public boolean isUserDefined(org.eclipse.uml2.uml.Dependency dependency) {
		return !isAutoDetected(dependency);
	}

	/** Stereotype qualified name to the map of its values on the element, for the given applications. */
	public static Map readStereotypes(org.eclipse.uml2.uml.Element element, java.util.Collection stereotypes) {
		Map result = createMap();
		for (Iterator it = stereotypes.iterator(); it.hasNext();) {
			Stereotype stereotype = (Stereotype) it.next();
			result.put(stereotype.getQualifiedName(), getStereotypeValues(element, stereotype));
		}
		return result;
	}
}
