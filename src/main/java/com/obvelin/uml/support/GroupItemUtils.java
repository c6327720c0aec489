package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.options.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * Reads the dependency items ("source->target") of cycles.
 */
public class GroupItemUtils {

	/** All items of the groups and their sub-groups. */
	public static List collectItems(List groups) {
		List items = new ArrayList();
		for (Object each : groups)
			((Group) each).collectNames(items);
		return items;
	}

	/** The sorted items of a group, one per line. */
	public static String getDescription(IProject project, Group group) {
		List items = new ArrayList();
		group.collectNames(items);
		Collections.sort(items);
		StringBuilder text = new StringBuilder();
		for (Object item : items)
			text.append(item).append('\n');
		return text.toString();
	}
}
