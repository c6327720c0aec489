package com.obvelin.uml.support;

import com.obvelin.uml.std.external.CycleExplorerView;

import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * A drop-down filter action whose menu offers several sort orders.
 */
public class CycleSortMenu extends CycleExplorerFilterAction implements

IMenuCreator {
	private Menu currentMenu;
	private MenuItem sortNameItem;
	private MenuItem sortSubcyclesItem;
	private MenuItem sortCycleSizeItem;
	private MenuItem sortCycleNumbersItem;
	private String currentSortKey = SORT_BY_NAME;
	public static final String SORT_BY_NAME = "sort.name";
	public static final String SORT_BY_SUBCYCLES_SIZE = "sort.subcycles.size";
	public static final String SORT_BY_CYCLE_SIZE = "sort.cycle.size";
	public static final String SORT_BY_CYCLE_NUMBERS_REVERSE = "sort.cycle.numbers(reverse mode)";



	/**
	 * Constructor.
	 * 
	 * @param view
	 *            The CycleExplorerView object.
	 */
	public CycleSortMenu(CycleExplorerView view) {
		super(view, AS_DROP_DOWN_MENU);
		setMenuCreator(this);
		addPropertyChangeListener(view);
	}	

	/**
	 * Disposes the menus.
	 */
	public void dispose() {
		if (usualMenu != null) {
			usualMenu.dispose();
		}
		if (reverseMenu != null) {
			reverseMenu.dispose();
		}
		usualMenu = null;
		reverseMenu = null;
		currentMenu = null;
		sortNameItem = null;
		sortSubcyclesItem = null;
		sortCycleSizeItem = null;
		sortCycleNumbersItem = null;
		removePropertyChangeListener(getView());
	}

	private Menu usualMenu;
	private Menu reverseMenu;
	
	
	/**
	 * Gets the menu.
	 * 
	 * @param parent
	 *            The parent Control.
	 * @return the menu.
	 */
	public Menu getMenu(Control parent) {
		boolean usualMode = getView().isUseUsualMode();
		if (usualMode && null == usualMenu) {
			usualMenu = createMenu(parent, true);
		}
		if (!usualMode && null == reverseMenu) {
			reverseMenu = createMenu(parent, false);
		}
		
		if (usualMode) {
			currentMenu = usualMenu;
		} else {
			currentMenu = reverseMenu;
		}
		return currentMenu;
	}

	private Menu createMenu(Control parent, boolean usualMode) {
		Menu menu = new Menu(parent);
		sortNameItem = new MenuItem(menu, SWT.RADIO);
		sortNameItem.setText(CycleDataMessages.FormContentOutlinePage_Soring_By_Names);
		sortNameItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent ev) {
				if (((MenuItem) ev.widget).getSelection()) {
					applySortKey(SORT_BY_NAME);
				}
			}
		});
		if (usualMode) {
			sortCycleSizeItem = new MenuItem(menu, SWT.RADIO);
			sortCycleSizeItem.setText(CycleDataMessages.FormContentOutlinePage_Soring_By_cycle_size);
			sortCycleSizeItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent ev) {
					if (sortCycleSizeItem.getSelection()) {
						applySortKey(SORT_BY_CYCLE_SIZE);
					}
				}
			});
			sortSubcyclesItem = new MenuItem(menu, SWT.RADIO);
			sortSubcyclesItem.setText("Sort by numbers of sub cycles");
			sortSubcyclesItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent ev) {
					if (sortSubcyclesItem.getSelection()) {
						applySortKey(SORT_BY_SUBCYCLES_SIZE);
					}
				}
			});
		} else {
			sortCycleNumbersItem = new MenuItem(menu, SWT.RADIO);
			sortCycleNumbersItem.setText("Sort by numbers of cycles");
			sortCycleNumbersItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent ev) {
					if (sortCycleNumbersItem.getSelection()) {
						applySortKey(SORT_BY_CYCLE_NUMBERS_REVERSE);
					}
				}
			});
		}
		sortNameItem.setSelection(true);
		return menu;
	}

	/**
	 * Returns null.
	 * 
	 * @param parent
	 *            The parent Menu.
	 * @return The Menu object.
	 */
	public Menu getMenu(Menu parent) {
		return null;
	}

	/**
	 * Runs the action and applies the sorter.
	 */
	public void run() {
		super.run();
		applySortKey(currentSortKey);
	}

	private void applySortKey(String key) {
		if (key.equals(SORT_BY_NAME)) {
			sorter = enabled?enabledNameSorter: disabledNameSorter;
		} else if (key.equals(SORT_BY_CYCLE_SIZE)) {
			sorter = enabled?enabledCycleSizeSorter: disabledCycleSizeSorter;
		} else if (key.equals(SORT_BY_SUBCYCLES_SIZE)) {
			sorter = enabled?enabledSubcyclesSorter: disabledSubcyclesSorter;
		} else if (key.equals(SORT_BY_CYCLE_NUMBERS_REVERSE)) {
			sorter = enabled?enabledCycleNumbersSorter: disabledCycleNumbersSorter;
		}
		currentSortKey = key;
		applySorter(sorter);
	}

	/**
	 * Applies a sorter.
	 * 
	 * @param sorter
	 *            A ViewerSorter object.
	 */
	public void applySorter(ViewerSorter sorter) {
		if (sorter == null) {
			sorter = Filterable.DEFAULT_SORTER;
		}
		//Show a message while sorting elements.
		firePropertyChange("message box changed", null,
				"show sorter");
		getView().getViewer().setSorter(sorter);
		firePropertyChange("message box changed", null,
				null);
	}

	/**
	 * Gets the menu item representing to sort by cycle name.
	 * 
	 * @return the menu item.
	 */
	public static MenuItem getSortNameItem(CycleSortMenu menu) {
		return menu.sortNameItem;
	}

	/**
	 * Sorts with a key.
	 * 
	 * @param sortKey
	 *            the key which is one of SORT_BY_NAME, SORT_BY_CYCLE_SIZE,
	 *            SORT_BY_SUBCYCLES_SIZE and SORT_BY_CYCLE_NUMBERS_REVERSE.
	 */
	public static void sortBy(CycleSortMenu menu, String sortKey) {
		menu.applySortKey(sortKey);
	}

	/**
	 * Gets the menu item representing to sort by cycle size.
	 * 
	 * @return the menu item.
	 */
	public static MenuItem getSortCycleSizeItem(CycleSortMenu menu) {
		return menu.sortCycleSizeItem;
	}

	/**
	 * Gets the menu item representing to sort by subcycle numbers.
	 * 
	 * @return the menu item.
	 */
	public static MenuItem getSortSubcyclesItem(CycleSortMenu menu) {
		return menu.sortSubcyclesItem;
	}

	public static MenuItem getSortCycleNumbersItem(CycleSortMenu menu) {
		return menu.sortCycleNumbersItem;
	}



}
