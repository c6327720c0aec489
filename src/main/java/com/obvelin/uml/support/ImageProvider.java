/*
 * Icon descriptors from the plug-in's obj16 icon folder, loaded once as static fields when the
 * class is first used. Many tools come as a pair, a plain icon and an "_on" variant for the
 * selected state. decorate adds JDT overlay flags to any of these descriptors.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.UMLStandardPlugin;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * More of the plug-in's icons, got the way UmlIcons gets its own.
 */
public class ImageProvider extends UmlIcons {

	/**
	 * Resolves a name under /icons/full/obj16/ in the plug-in bundle.
	 */
	private static ImageDescriptor icon(String name) {
		URL url = UMLStandardPlugin.getEntryUrl("/icons/full/obj16/" + name);
		// A missing file yields the platform's missing-image descriptor, so none of the fields
		// below is ever null and a bad name shows a placeholder instead of failing.
		return url == null ? ImageDescriptor.getMissingImageDescriptor() : ImageDescriptor.createFromURL(url);
	}

	/**
	 * Each plain icon is followed by its "_on" twin, so toggling a tool just swaps between the two
	 * fields.
	 */
	public static final ImageDescriptor moveIcon = icon("move.gif");
	public static final ImageDescriptor moveOnIcon = icon("move_on.gif");
	public static final ImageDescriptor marqueeIcon = icon("marquee.gif");
	public static final ImageDescriptor marqueeOnIcon = icon("marquee_on.gif");
	public static final ImageDescriptor lifelineIcon = icon("lifeline.gif");
	public static final ImageDescriptor lifelineOnIcon = icon("lifeline_on.gif");
	public static final ImageDescriptor executionIcon = icon("execution.gif");
	public static final ImageDescriptor executionOnIcon = icon("execution_on.gif");
	public static final ImageDescriptor autoActivationIcon = icon("auto_activation.gif");
	public static final ImageDescriptor autoActivationOnIcon = icon("auto_activation_on.gif");
	public static final ImageDescriptor lifelineLinkIcon = icon("lifeline_link.gif");
	public static final ImageDescriptor lifelineLinkOnIcon = icon("lifeline_link_on.gif");
	public static final ImageDescriptor noteIcon = icon("note.gif");
	public static final ImageDescriptor noteOnIcon = icon("note_on.gif");
	public static final ImageDescriptor anchorIcon = icon("anchor.gif");
	public static final ImageDescriptor anchorOnIcon = icon("anchor_on.gif");
	/**
	 * The upper-case constants serve views and actions rather than palette tools and have no "_on"
	 * variant.
	 */
	public static final ImageDescriptor COLLAPSE_ALL = icon("collapse_all.gif");
	public static final ImageDescriptor CYCLE_MODE = icon("cycle_mode.gif");
	public static final ImageDescriptor DEPENDENCY_VIEW_ICON = icon("dependency_view.gif");
	public static final ImageDescriptor EDITOR = icon("editor.gif");
	public static final ImageDescriptor NEW_EDITOR = icon("new_editor.gif");
	public static final ImageDescriptor FILTER_ENABLED = icon("filter_enabled.gif");
	public static final ImageDescriptor FILTER_DISABLED = icon("filter_disabled.gif");
	public static final ImageDescriptor HIDE_CYCLES = icon("hide_cycles.gif");
	public static final ImageDescriptor TREE_LAYOUT = icon("tree_layout.gif");
	public static final ImageDescriptor LIST_LAYOUT = icon("list_layout.gif");
	public static final ImageDescriptor projectDependenciesImage = icon("project_dependencies.gif");
	public static final ImageDescriptor refreshIcon = icon("refresh.gif");
	public static final ImageDescriptor PROJECT = icon("project.gif");
	public static final ImageDescriptor GROUP_SET = icon("group_set.gif");
	public static final ImageDescriptor WARNING = icon("warning.gif");
	public static final ImageDescriptor javadocIcon = icon("javadoc.gif");
	public static final ImageDescriptor methodImplementationIcon = icon("method_implementation.gif");
	public static final ImageDescriptor wireIcon = icon("wire.gif");
	public static final ImageDescriptor DEPENDENCY = icon("dependency.gif");

	/** The image of a descriptor with the JDT overlays of the given JavaElementImageDescriptor flags. */
	public static org.eclipse.swt.graphics.Image decorate(ImageDescriptor desc, int flags) {
		// The overlays are drawn at JDT's small icon size, matching the 16-pixel icons above; the
		// resulting image comes from the inherited getImage.
		return getImage(new org.eclipse.jdt.ui.JavaElementImageDescriptor(desc, flags,
				org.eclipse.jdt.internal.ui.viewsupport.JavaElementImageProvider.SMALL_SIZE));
	}
}
