/*
 * Holds four shared ViewerSorters for DependencyView items, built once in the static block and
 * looked up by column key and sort direction. The source sorters compare sourceFullName and the
 * type sorters compare getNature, each ascending or reversed.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.DependencyView;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;

public final class DependencyViewSorters {
	
	private static final Map sorters= new HashMap();
	public static final String SOURCE_KEY= "source";
	public static final String TYPE_KEY= "type";

	/**
	 * The lookup key is the key's string followed by the direction number, e.g. TYPE_KEY with
	 * SWT.DOWN; any other combination returns null.
	 */
	public static ViewerSorter getSorter(Object key, int direction){
		return (ViewerSorter)sorters.get(key.toString() + direction);
	}
	
	static {
		ViewerSorter sourceAscendingSorter = new ViewerSorter() {

			public int compare(Viewer viewer, Object e1, Object e2) {
				DependencyView.Item item1 = (DependencyView.Item)e1;
				DependencyView.Item item2 = (DependencyView.Item)e2;
				return item1.sourceFullName.compareTo(item2.sourceFullName);
			}
		};
		ViewerSorter sourceDescendingSorter = new ViewerSorter() {

			public int compare(Viewer viewer, Object e1, Object e2) {
				DependencyView.Item item1 = (DependencyView.Item)e1;
				DependencyView.Item item2 = (DependencyView.Item)e2;
				return item2.sourceFullName.compareTo(item1.sourceFullName);
			}
		};
		
		ViewerSorter natureAscendingSorter = new ViewerSorter() {

			public int compare(Viewer viewer, Object e1, Object e2) {
				DependencyView.Item item1 = (DependencyView.Item)e1;
				DependencyView.Item item2 = (DependencyView.Item)e2;
				return item1.getNature().compareTo(item2.getNature());
			}
		};
		
		ViewerSorter natureDescendingSorter = new ViewerSorter() {

			public int compare(Viewer viewer, Object e1, Object e2) {
				DependencyView.Item item1 = (DependencyView.Item)e1;
				DependencyView.Item item2 = (DependencyView.Item)e2;
				return item2.getNature().compareTo(item1.getNature());
			}
		}; 
		
		// Keys are built the same way getSorter builds them, so UP selects the ascending sorter
		// and DOWN the descending one.
		sorters.put(SOURCE_KEY + SWT.UP, sourceAscendingSorter);
		sorters.put(SOURCE_KEY + SWT.DOWN, sourceDescendingSorter);
		sorters.put(TYPE_KEY+ SWT.UP, natureAscendingSorter);
		sorters.put(TYPE_KEY + SWT.DOWN, natureDescendingSorter);
		
	}

	/**
	 * Private so that the class is used only through its static members.
	 */
	private DependencyViewSorters() {
	}
}
