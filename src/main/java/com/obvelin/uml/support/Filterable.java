package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.options.Group;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * The sort orders of the cycle explorer. The "enabled" sorters put the largest first, the "disabled" ones (used
 * while the filter toggle is off) keep the natural ascending order; all fall back on the label.
 */
public interface Filterable {

	ViewerSorter DEFAULT_SORTER = new ViewerSorter();

	ViewerSorter enabledNameSorter = new ViewerSorter();

	ViewerSorter disabledNameSorter = new ViewerSorter();

	ViewerSorter enabledCycleSizeSorter = new CountSorter(CountSorter.SIZE, true);

	ViewerSorter disabledCycleSizeSorter = new CountSorter(CountSorter.SIZE, false);

	ViewerSorter enabledSubcyclesSorter = new CountSorter(CountSorter.SUBCYCLES, true);

	ViewerSorter disabledSubcyclesSorter = new CountSorter(CountSorter.SUBCYCLES, false);

	ViewerSorter enabledCycleNumbersSorter = new CountSorter(CountSorter.CYCLES, true);

	ViewerSorter disabledCycleNumbersSorter = new CountSorter(CountSorter.CYCLES, false);

	/** Orders by a count of the element: its cycle size, its sub-cycles, or (reverse mode) its cycles. */
	class CountSorter extends ViewerSorter {
		static final int SIZE = 0;
		static final int SUBCYCLES = 1;
		static final int CYCLES = 2;

		private final int kind;
		private final boolean descending;

		CountSorter(int kind, boolean descending) {
			this.kind = kind;
			this.descending = descending;
		}

		@Override
		public int compare(Viewer viewer, Object e1, Object e2) {
			int c1 = count(viewer, e1);
			int c2 = count(viewer, e2);
			if (c1 != c2)
				return descending ? c2 - c1 : c1 - c2;
			return super.compare(viewer, e1, e2);
		}

		private int count(Viewer viewer, Object element) {
			Group group = element instanceof GroupKey ? ((GroupKey) element).getGroup()
					: element instanceof Group ? (Group) element : null;
			if (kind == SIZE)
				return group == null ? 0 : group.getElementCount();
			if (kind == SUBCYCLES)
				return group == null ? 0 : group.getGroups().size();
			if (element instanceof ElementGroupKey && viewer instanceof CycleTreeViewer)
				return ((CycleTreeViewer) viewer).getRawChildren(element).length;
			return 0;
		}
	}
}
