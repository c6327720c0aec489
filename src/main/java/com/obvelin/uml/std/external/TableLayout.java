package com.obvelin.uml.std.external;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * Table layout. Expects that each table column has a column layout data object
 * describing how this columns width should be calculated. Valid column layout
 * data objects are:
 * <ul>
 * <li>ColumnPixelData
 * <li>ColumnWeightData
 * </ul>
 * 
 */
public class TableLayout extends Layout {

	/**
	 * Extra width added to a column whose layout data asks for trim; larger
	 * on Carbon.
	 */
	private static int COLUMN_TRIM = "carbon".equals(SWT.getPlatform()) ? 24 : 3;; 

	private List columns = new ArrayList();

	private boolean firstTime = true;

	public TableLayout() {
		super();
	}

	public void addColumnData(ColumnLayoutData data) {
		columns.add(data);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Layout#computeSize(org.eclipse.swt.widgets.Composite,
	 *      int, int, boolean)
	 */
	public Point computeSize(Composite c, int wHint, int hHint,
			boolean flushCache) {
		if (wHint != SWT.DEFAULT && hHint != SWT.DEFAULT)
			return new Point(wHint, hHint);

		Composite table = c;

		// Set layout to null in order to get the table's ideal size
		table.setLayout(null);
		Point result = table.computeSize(wHint, hHint, flushCache);
		table.setLayout(this);

		int width = 0;

		int cnt = columns.size();
		for (int i = 0; i < cnt; i++) {
			ColumnLayoutData layoutData = (ColumnLayoutData) columns.get(i);
			if (layoutData instanceof ColumnPixelData) {
				ColumnPixelData col = (ColumnPixelData) layoutData;
				width += col.width;
				if (col.addTrim)
					width += COLUMN_TRIM;
			} else if (layoutData instanceof ColumnWeightData) {
				width += ((ColumnWeightData) layoutData).minimumWidth;
			} else {
				Assert.isTrue(false, "Unknown column layout data");
			}
		}

		if (width > result.x)
			result.x = width;

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Layout#layout(org.eclipse.swt.widgets.Composite,
	 *      boolean)
	 */
	public void layout(Composite c, boolean flushCache) {
		if (!firstTime)
			return;

		int width = c.getClientArea().width;

		// Don't bother if the table is really tiny
		if (width <= 1)
			return;

		firstTime = false;

		Item[] itemArray = getColumns(c);

		int cnt = Math.min(columns.size(), itemArray.length);
		int[] widths = new int[cnt];

		// First calc space occupied by fixed columns
		int fixedWidth = 0;
		int numberOfWeightColumns = 0;
		int totalWeight = 0;
		for (int i = 0; i < cnt; i++) {
			ColumnLayoutData col = (ColumnLayoutData) columns.get(i);
			if (col instanceof ColumnPixelData) {
				ColumnPixelData cpd = (ColumnPixelData) col;
				int pixels = cpd.width;
				if (cpd.addTrim)
					pixels += COLUMN_TRIM;
				widths[i] = pixels;
				fixedWidth += pixels;
			} else if (col instanceof ColumnWeightData) {
				ColumnWeightData cw = (ColumnWeightData) col;
				numberOfWeightColumns++;
				int weight = cw.weight;
				totalWeight += weight;
			} else {
				Assert.isTrue(false, "Unknown column layout data");
			}
		}
			
		// Do we have columns that have a weight
		if (numberOfWeightColumns > 0) {
			// Now distribute the rest to the weighted columns.
			int rest = width - fixedWidth;
			int totalDistributed = 0;
			for (int i = 0; i < cnt; i++) {
				ColumnLayoutData col = (ColumnLayoutData) columns.get(i);
				if (col instanceof ColumnWeightData) {
					ColumnWeightData cw = (ColumnWeightData) col;

					int weight = cw.weight;
					int pixels = totalWeight == 0 ? 0 : weight * rest
							/ totalWeight;
					if (pixels < cw.minimumWidth)
						pixels = cw.minimumWidth;
					totalDistributed += pixels;
					widths[i] = pixels;
				}
			}

			// Distribute any remaining pixels to columns with weight
			int diff = rest - totalDistributed;
			for (int i = 0; diff > 0; i++) {
				if (i == cnt)
					i = 0;
				ColumnLayoutData col = (ColumnLayoutData) columns.get(i);
				if (col instanceof ColumnWeightData) {
					++widths[i];
					--diff;
				}
			}
		}

		// Set the widths
		for (int i = 0; i < cnt; i++) {
			setWidth(itemArray[i], widths[i]);
		}
	}

	private void setWidth(Item item, int width) {
		if (item instanceof TreeColumn) {
			((TreeColumn) item).setWidth(width);
		} else {
			((TableColumn) item).setWidth(width);
		}
	}

	private Item[] getColumns(Composite c) {
		if (c instanceof Tree) {
			return ((Tree) c).getColumns();
		} else {
			return ((Table) c).getColumns();
		}
	}

}
