/*
 * Builds StereotypeEntry lists from UML2 stereotypes for the dialogs, and turns entries back into
 * names or into maps of values. Every lookup method goes through toEntries, which copies each
 * stereotype's named, non-base attributes as PropertyValueType objects with their default values.
 * Current values are added only when an element is passed in.
 */
package com.obvelin.uml.support;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.ValueSpecification;

/**
 * The stereotypes the dialogs offer and apply: those of the profiles applied to the element's model.
 */
public class StereotypeUtil {

	/** The stereotypes that may be applied to the element. */
	public static List getApplicableStereotypes(IProject project, Element element) {
		// No element is passed, so the entries carry defaults but no current values.
		return toEntries(element.getApplicableStereotypes(), null);
	}

	/** The stereotypes applied to the element, with their property values. */
	public static List getAppliedStereotypes(IProject project, Element element) {
		// Passing the element lets toEntries read the values the element has for each applied
		// stereotype.
		return toEntries(element.getAppliedStereotypes(), element);
	}

	/** The stereotypes a new element of the given metaclass may take inside the namespace. */
	public static List getAvailableStereotypes(IProject project, Namespace namespace, EClass metaclass) {
		List stereotypes = new ArrayList();
		// Without a namespace or an enclosing package there are no profiles to search, so the
		// result is empty.
		if (namespace == null || namespace.getNearestPackage() == null)
			return stereotypes;
		// Every profile applied to the nearest package is searched, as getAllAppliedProfiles
		// reports them. Abstract stereotypes are left out because they cannot be applied.
		for (Iterator it = namespace.getNearestPackage().getAllAppliedProfiles().iterator(); it.hasNext();) {
			Profile profile = (Profile) it.next();
			for (Iterator st = profile.getOwnedStereotypes().iterator(); st.hasNext();) {
				Stereotype stereotype = (Stereotype) st.next();
				if (!stereotype.isAbstract() && extendsMetaclass(stereotype, metaclass))
					stereotypes.add(stereotype);
			}
		}
		return toEntries(stereotypes, null);
	}

	/**
	 * Metaclasses are matched by name, because the stereotype extends UML Class elements while the
	 * argument is an EClass. The metaclass's supertypes count too, so a stereotype that extends
	 * Classifier matches a new Class.
	 */
	private static boolean extendsMetaclass(Stereotype stereotype, EClass metaclass) {
		for (Iterator it = stereotype.getAllExtendedMetaclasses().iterator(); it.hasNext();) {
			String name = ((org.eclipse.uml2.uml.Class) it.next()).getName();
			if (name.equals(metaclass.getName()))
				return true;
			for (Iterator s = metaclass.getEAllSuperTypes().iterator(); s.hasNext();)
				if (name.equals(((EClass) s.next()).getName()))
					return true;
		}
		return false;
	}

	private static List toEntries(Collection stereotypes, Element element) {
		List entries = new ArrayList();
		for (Iterator it = stereotypes.iterator(); it.hasNext();) {
			Stereotype stereotype = (Stereotype) it.next();
			StereotypeEntry entry = new StereotypeEntry(stereotype.getName());
			for (Iterator a = stereotype.getAllAttributes().iterator(); a.hasNext();) {
				Property property = (Property) a.next();
				// Nameless attributes are skipped. Attributes named base_ are skipped as well,
				// since they are the stereotype's links to its metaclasses and not values the user
				// can edit.
				if (property.getName() == null || property.getName().startsWith("base_"))
					continue;
				ValueSpecification dv = property.getDefaultValue();
				// The default is the default value's string form, or null when the attribute has
				// none.
				PropertyValueType value = new PropertyValueType(property.getName(), dv == null ? null : dv
						.stringValue());
				if (element != null) {
					Object v = element.getValue(stereotype, property.getName());
					// A current value is kept as its String.valueOf text. A null value leaves the
					// entry's value unset.
					if (v != null)
						value.setValue(String.valueOf(v));
				}
				entry.getPropertyValues().add(value);
			}
			entries.add(entry);
		}
		return entries;
	}

	/** Entries for the comma separated stereotype names, without property values. */
	public static List parseStereotypes(String names) {
		List entries = new ArrayList();
		if (names == null)
			return entries;
		// Names are split on commas and trimmed, and blank tokens are dropped, so "A, ,B" gives A
		// and B.
		for (StringTokenizer t = new StringTokenizer(names, ","); t.hasMoreTokens();) {
			String name = t.nextToken().trim();
			if (name.length() > 0)
				entries.add(new StereotypeEntry(name));
		}
		return entries;
	}

	public static List getStereotypeNames(List entries) {
		List names = new ArrayList();
		for (Iterator it = entries.iterator(); it.hasNext();)
			names.add(((StereotypeEntry) it.next()).getName());
		return names;
	}

	/** Stereotype name to its map of property name to value. */
	public static Map convertStereotypes(List entries) {
		// A LinkedHashMap keeps the entries' order. Only values that are set are put in, so a
		// stereotype with no values maps to an empty map. A repeated name overwrites the earlier
		// one.
		Map stereotypes = new LinkedHashMap();
		for (Iterator it = entries.iterator(); it.hasNext();) {
			StereotypeEntry entry = (StereotypeEntry) it.next();
			Map values = new HashMap();
			for (Iterator v = entry.getPropertyValues().iterator(); v.hasNext();) {
				PropertyValueType value = (PropertyValueType) v.next();
				if (value.getValue() != null)
					values.put(value.getName(), value.getValue());
			}
			stereotypes.put(entry.getName(), values);
		}
		return stereotypes;
	}
}
