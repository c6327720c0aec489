package com.obvelin.uml.support;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * The project-type categories contributed through the extension point
 * <code>com.obvelin.uml.std.projectTypes</code>, each with its libraries and profiles, read once.
 */
public final class ProjectTypeRegistry {

	public static final String EXTENSION_POINT = "projectTypes";

	private static Map categories;

	private ProjectTypeRegistry() {
	}

	public static synchronized ExtensionCategory getProjectType(String id) {
		if (categories == null) {
			categories = readCategories();
		}
		return id == null ? null : (ExtensionCategory) categories.get(id);
	}

	private static Map readCategories() {
		Map result = new HashMap();
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(
				"com.obvelin.uml.std", EXTENSION_POINT);
		for (int i = 0; i < elements.length; i++) {
			if (!"category".equals(elements[i].getName()))
				continue;
			String id = ExtensionCategory.readId(elements[i]);
			// a parent named before its own declaration was put in the map as a placeholder
			ExtensionCategory category = (ExtensionCategory) result.get(id);
			if (category == null) {
				category = new ExtensionCategory();
				result.put(id, category);
			}
			category.readExtension(elements[i], result);
		}
		return result;
	}
}
