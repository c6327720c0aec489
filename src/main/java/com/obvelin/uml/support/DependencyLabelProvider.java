/*
 * Supplies column text, images and colours for dependency table rows, each a DependencyView.Item.
 * Column 0 shows the source, column 1 the dependency natures, and column 2 a target, a child count
 * or a source line, depending on the item's level. The optional ViewerFilter limits which children
 * add natures to a top-level row; when it is null, every child counts.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.dependency.IAccessPoint;
import com.obvelin.uml.std.external.DependencyView;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.internal.corext.util.Strings;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.JavaPluginImages;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class DependencyLabelProvider extends ColumnLabelBase
		implements IColorProvider {

	private ImageCache imageRegistry = ModelRegistry.get(
					"uml2-1.0", "a").getImageCache();

	private final static String countSuffix = " " + Messages.getString(1382);

	private final static String linePrefix = Messages.getString(1383) + " " ;

	private ViewerFilter filter;


	public DependencyLabelProvider(ViewerFilter filter) {
		super();
		this.filter = filter;
	}

	public DependencyLabelProvider() {
	}

	public Image getColumnImage(Object element, int columnIndex) {
		// Every element must be a DependencyView.Item; anything else throws ClassCastException.
		DependencyView.Item item = (DependencyView.Item) element;
		if (columnIndex == 0 && item.source != null) {
			// The sub-source, when present, takes precedence over the source for the icon.
			return imageRegistry.getImage(item.subSource == null ? item.source
					: item.subSource);
		} else if (columnIndex == 2) {
			if (item.getType() == DependencyView.Item.NATURE_LEVEL_CONTAINER) {
				return imageRegistry.getImage(item.target);
			} else if (item.getType() == DependencyView.Item.OFFSET_LEVEL_CONTAINER) {
				IAccessPoint accessPoint = item.getAccessPoint();
				if (accessPoint != null) {
					return JavaPlugin.getImageDescriptorRegistry().get(
							JavaPluginImages.DESC_OBJS_CUNIT);
				}
			}
		}
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		DependencyView.Item item = (DependencyView.Item) element;
		if (columnIndex == 0) {
			if (item.getType() == DependencyView.Item.TOP_LEVEL_CONTAINER) {
				return item.sourceFullName;
			}
			return item.subSource == null ? item.source.getElementName() : getElementLabel(item.subSource);
		}
		if (columnIndex == 1) {
			if (item.isTopLevel()) {
				DependencyView.Item[] children = item.getChildren();
				// The set drops duplicate natures and has no fixed order: children with "call",
				// "call" and "field" give "call, field" in either order.
				Set set = new HashSet(children.length);
				for (int i = 0; i < children.length; i++) {
					DependencyView.Item child = children[i];
					String nature = child.getNature();
					// Null or empty natures are skipped, and the filter is asked with a null
					// viewer.
					if (nature != null && !"".equals(nature) && (filter == null || filter.select(null, item, child))) {
						set.add(nature);
					}
				}
				String[] args= new String[set.size()];
				set.toArray(args);
				return Strings.concatenate(args, ", ");
			}
			return item.getNature();
		}
		if (columnIndex == 2) {
			if (item.getType() == DependencyView.Item.TOP_LEVEL_CONTAINER) {
				// Top-level rows show their size followed by the count suffix.
				return item.size() + countSuffix;
			} else if (item.getType() == DependencyView.Item.NATURE_LEVEL_CONTAINER) {
				return item.targetFullName;
			} else {
				IAccessPoint accessPoint = item.getAccessPoint();
				if (accessPoint != null) {
					return linePrefix + accessPoint.getLine();
				}
			}
		}
		return null;
	}

	private String getElementLabel(IJavaElement contributedElement) {
		// Methods get "()" appended so they read as calls.
		if (contributedElement.getElementType() == IJavaElement.METHOD) {
			return contributedElement.getElementName() + "()";
		}
		return contributedElement.getElementName();
	}

	public Color getBackground(Object element) {
		return null;
	}

	public Color getForeground(Object element) {
		// The colour stored on the item is used as is; a null colour leaves the viewer default.
		return ((DependencyView.Item) element).color;
	}


}
