/*
 * Provides text, icons and colours for the cycle explorer tree. A GroupKey or ElementGroupKey is
 * labelled as the group or element it holds. A group set gets a summary built from the viewer's
 * raw and filtered children. The hideCycles flag, set by property events, decides when the
 * highlight colour is used.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.options.Group;
import com.obvelin.uml.ui.editors.editmodel.options.GroupSet;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class CycleExplorerLabelProvider extends ExplorerLabelProvider
		implements IColorProvider {

	private final CycleTreeViewer viewer;
	private static final Color highlightColor = UIColors.HIGHLIGHT;
	private static final Color defaultColor = UIColors.NORMAL;
	private boolean hideCycles = false;

	public CycleExplorerLabelProvider(CycleTreeViewer treeViewer) {
		super();
		this.viewer = treeViewer;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof IProject) {
			IProject p = (IProject) element;
			return p.getName();
		} else if (element instanceof GroupKey) {
			GroupKey loader = (GroupKey) element;
			return super.getText(loader.getGroup());
		} else if (element instanceof GroupSet) {
			GroupSet gs = (GroupSet) element;
			// The cycle count comes from the group set itself, while the size range and the hidden
			// count come from the viewer's children.
			String baseLabel = "Group of " + gs.getGroups().size() + " cycles";
			Object[] raw = viewer.getRawChildren(gs);
			int max = 0;
			// min starts high and max at zero so the first child sets both; children of 3, 5 and 3
			// elements give "(3-5 elements per cycles)", and children all of 4 give "(4 elements
			// per cycles)".
			int min = 999;
			for (int i = 0; i < raw.length; i++) {
				// Raw children of a group set must be Group instances; any other type throws
				// ClassCastException.
				Group g = (Group) raw[i];
				int d2 = g.getElementCount();
				min = Math.min(min, d2);
				max = Math.max(max, d2);
			}
			if (min == max)
				baseLabel = baseLabel + "  (" + min + " elements per cycles)";
			else
				baseLabel = baseLabel + "  (" + min + "-" + max
						+ " elements per cycles)";

			int filtered = viewer.getFilteredChildren(gs).length;
			// With 5 raw and 3 filtered children this appends "(2 hidden cycles)"; when exactly
			// one is hidden, the singular text is returned at once.
			if (filtered != raw.length) {
				int hidden = raw.length - filtered;
				if (hidden == 1)
					return baseLabel + "  (1 hidden cycle)";
				baseLabel = baseLabel + "  (" + hidden + " hidden cycles)";
			}
			return baseLabel;
		} else if (element instanceof ElementGroupKey) {
			ElementGroupKey gloader = (ElementGroupKey) element;
			return super.getText(gloader.getElement());
		}
		return super.getText(element);
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof IProject) {
			return ImageProvider.getImage(ImageProvider.PROJECT);
		} else if (element instanceof GroupKey) {
			GroupKey loader = (GroupKey) element;
			return super.getImage(loader.getGroup());
		} else if (element instanceof GroupSet) {
			return ImageProvider.getImage(ImageProvider.GROUP_SET);
		} else if (element instanceof ElementGroupKey) {
			ElementGroupKey gloader = (ElementGroupKey) element;
			return super.getImage(gloader.getElement());
		}
		return super.getImage(element);
	}

	public Color getBackground(Object element) {
		return null; // native color
	}

	public Color getForeground(Object element) {
		if (element instanceof Group) {
			boolean contained = CycleExplorerHelper.containsGroup((Group) element);
			// Highlighting needs both the hide option and the helper's containment check; every
			// other element gets the normal colour.
			if (hideCycles && contained) {
				return highlightColor;
			}
		}
		if (element instanceof GroupKey) {
			boolean contained = CycleExplorerHelper.isGroupContained((GroupKey) element);
			if (hideCycles && contained) {
				return highlightColor;
			}
		}
		return defaultColor;
	}

	public void propertyChange(PropertyChangeEvent event) {
		// Any new value other than Boolean.TRUE, including null, turns hiding off; the event is
		// always passed on to the base provider.
		if (event.getProperty().equals("Hide cycles in view")) {
			hideCycles = Boolean.TRUE.equals(event.getNewValue());
		}
		super.propertyChange(event);
	}

}
