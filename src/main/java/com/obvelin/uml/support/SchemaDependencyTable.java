/*
 * Fills an SWT table with dependency rows (source, dependency kind, target) for the schema element
 * that is loaded. loadSchema clears the table and dispatches through a visitor. A classifier lists
 * its own client dependencies, and a package lists those of its types. A dependency between two
 * classifiers gives one row, a dependency between two packages lists the dependencies that cross
 * between them, and a wire label is treated as its owner. Package and classifier rows are sorted
 * by the table's current sort column and direction before insertion. refresh reloads the last
 * schema, and the filter flags take effect on the next load.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.common.dependency.IDependencyParser;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;
import com.obvelin.uml.ui.editors.editmodel.DependencyEditModel;
import com.obvelin.uml.ui.editors.editmodel.PackageEditModel;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;
import com.obvelin.uml.ui.editors.editmodel.WireLabelEditModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.core.BinaryType;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;

public class SchemaDependencyTable {

	/**
	 * Matched with startsWith and no trailing dot, so javax.swing.JList is excluded along with
	 * java.util.List.
	 */
	private static final String[] EXCLUDED_PREFIXES =
		{ "java", "com.sun", "sun" };
	
	/**
	 * Compared with the sort column's getData(), so the table's columns must carry these ids as
	 * data.
	 */
	public static final String COLUMN_SOURCE = "source";

	public static final String COLUMN_TYPE = "type";

	public static final String COLUMN_TARGET = "target";

	/**
	 * An inner class, so addToTable writes into the enclosing instance's table.
	 */
	public class DependencyRow {
		public String sourceName;

		public String targetName;

		public String typeName;

		public Image sourceImage;

		public Image targetImage;

		public Color foreground;

		private DependencyRow() {
		}

		public void addToTable() {
			// Cells 0, 1 and 2 hold source, type and target, matching the column ids the
			// comparator reads.
			TableItem item = new TableItem(table, 64);
			item.setImage(0, sourceImage);
			item.setText(0, sourceName);
			item.setText(1, typeName);
			item.setImage(2, targetImage);
			item.setText(2, targetName);
			// A null foreground keeps the table's default colour.
			if (foreground != null) {
				item.setForeground(foreground);
			}
		}
	}

	private final Comparator rowComparator = new Comparator() {
		
		public int compare(Object a, Object b) {
			DependencyRow row1 = (DependencyRow)a;
			DependencyRow row2 = (DependencyRow)b;
			// Descending order is produced by swapping the arguments; any direction other than
			// SWT.UP sorts descending.
			if (table.getSortDirection() == SWT.UP) {
				return compareRows(row1, row2);
			} else {
				return compareRows(row2, row1);
			}
		}
		
		public int compareRows(DependencyRow row1, DependencyRow row2) {
			// Expects a sort column whose data is one of the COLUMN_ ids. Any other id makes all
			// rows equal, and Collections.sort, being stable, then keeps insertion order.
			String columnId = (String)table.getSortColumn().getData();
			if (COLUMN_SOURCE.equals(columnId)) {
				// Source ties are broken by target; for example, a→c sorts after a→b when
				// ascending.
				int result = row1.sourceName.compareTo(row2.sourceName);
				if (result == 0) {
					return row1.targetName.compareTo(row2.targetName);
				} else {
					return result;
				}
			} else if (COLUMN_TYPE.equals(columnId)) {
				// There is no tie-breaker, so rows with equal types keep their insertion order.
				return row1.typeName.compareTo(row2.typeName);
			} else if (COLUMN_TARGET.equals(columnId)) {
				int result = row1.targetName.compareTo(row2.targetName);
				if (result == 0) {
					return row1.sourceName.compareTo(row2.sourceName);
				} else {
					return result;
				}
			} else {
				return 0;
			}
		}
	};

	private boolean filterEnabled;

	private boolean excludeSystemPackages;

	private boolean excludeBinaryTypes;

	private SchemaEditModel schemaModel;

	private Table table;

	public void loadSchema(SchemaEditModel schema) {
		// The schema is stored even when null so refresh repeats the same load, and the table is
		// cleared first so a null schema shows an empty table.
		schemaModel = schema;
		clearTable();
		if (schema == null) {
			return;
		}
		DependencyEditVisitor visitor = new DependencyEditVisitor() {
			public Object visit(ClassifierEditModel classifierEditModel) {
				addClassifierDependencies(classifierEditModel);
				return null;
			}

			public Object visit(DependencyEditModel dependencyEditModel) {
				// Both ends are cast to SchemaEditModel; a mixed pair, such as a classifier and a
				// package, adds no row.
				SchemaEditModel schemaModel1 = (SchemaEditModel)dependencyEditModel.getSource();
				SchemaEditModel model2 = (SchemaEditModel)dependencyEditModel.getTarget();
				IJavaElement element1 = schemaModel1.getJavaElement();
				IJavaElement element2 = model2.getJavaElement();
				if (schemaModel1 instanceof ClassifierEditModel
						&& model2 instanceof ClassifierEditModel) {
					// This single row goes straight into the table and is not sorted.
					addDependencyRows(dependencyEditModel, element1, element2);
				} else if (schemaModel1 instanceof PackageEditModel
						&& model2 instanceof PackageEditModel) {
					addPackagePairDependencies(
							(IPackageFragment)element1, 
							(IPackageFragment)element2);
				}
				return null;
			}

			public Object visit(PackageEditModel packageEditModel) {
				addPackageDependencies(packageEditModel);
				return null;
			}

			public Object visit(WireLabelEditModel wireModel) {
				// A wire label shows the rows of the element that owns it.
				return accept(wireModel.getOwner());
			}
		};
		visitor.accept(schema);
	}

	private void addDependencyRows(DependencyEditModel dependencyEditModel,
			IJavaElement element1, IJavaElement element2) {
		// A null list means the row is only built and returned; it is appended unsorted.
		DependencyRow row = createRow(
				null,
				element1, 
				element2,
				describeDependency(dependencyEditModel),
				null);
		row.addToTable();
	}

	private void addClassifierDependencies(ClassifierEditModel classifierEditModel) {
		List rows = new ArrayList(30);
		Classifier classifier = (Classifier)classifierEditModel.getModelElement();
		IProject project = classifierEditModel.getProject();
		Dependency[] dependencies = toDependencyArray(classifier);
		for (int i = 0; i < dependencies.length; i++) {
			Dependency dependency = dependencies[i];
			// Only when the filter is on are dependencies that DependencyResolver cannot resolve
			// skipped.
			if (isFilterEnabled()
					&& !DependencyResolver.isResolved(project, dependency)) {
				continue;
			}
			// Only the first supplier of each dependency is shown.
			NamedElement namedElement = (Classifier)dependency.getSuppliers().get(0);
			IMember supplier = JavaElementLookup.findType(project, (Classifier)namedElement);
			if (isExcluded(supplier)) {
				continue;
			}
			IJavaElement source = classifierEditModel.getJavaElement();
			createRow(rows, source, supplier, dependencyText(project, dependency), null);
		}
		fillTable(rows);
	}

	private boolean isExcluded(IMember member) {
		// With both flags off, nothing is excluded.
		if (excludeBinaryTypes) {
			if (member instanceof BinaryType) {
				return true;
			}
		}
		if (excludeSystemPackages) {
			String memberName = JavaElementLookup.getQualifiedName(member);
			for (int i = 0; i < EXCLUDED_PREFIXES.length; i++) {
				if (memberName.startsWith(EXCLUDED_PREFIXES[i])) {
					return true;
				}
			}
		}
		return false;
	}

	private void addPackageDependencies(PackageEditModel packageEditModel) {
		IProject project = packageEditModel.getProject();
		List rows = new ArrayList(30);
		IPackageFragment packageFragment = (IPackageFragment)packageEditModel
				.getJavaElement();
		List types = collectTypes(packageFragment);
		for (Iterator iter = types.iterator(); iter.hasNext();) {
			IType type = (IType)iter.next();
			Classifier classifier = DependencyResolver.resolveClassifier(project, type);
			Dependency[] dependencies = toDependencyArray(classifier);
			for (int i = 0; i < dependencies.length; i++) {
				Dependency dependency = dependencies[i];
				if (isFilterEnabled()
						&& !DependencyResolver.isResolved(project, dependency)) {
					continue;
				}
				Classifier supplier = (Classifier)dependency.getSuppliers().get(0);
				IMember supplierType = JavaElementLookup.findType(project, supplier);
				if (isExcluded(supplierType)) {
					continue;
				}
				IJavaElement targetPackage = supplierType.getAncestor(IJavaElement.PACKAGE_FRAGMENT);
				Color foreground = null;
				// A dependency whose target lies in the same package is drawn in
				// SAME_PACKAGE_COLOR.
				if (packageFragment.equals(targetPackage)) {
					foreground = PackageRole.SAME_PACKAGE_COLOR;
				}
				createRow(
						rows,
						type, 
						supplierType,
						dependencyText(project, dependency),
						foreground);
			}
		}
		fillTable(rows);
	}

	private void addPackagePairDependencies(IPackageFragment package1,
			IPackageFragment package2) {
		List rows = new ArrayList(30);
		IProject project = package1.getJavaProject().getProject();
		List types = collectTypes(package1);
		// collectTypes returns a fresh list each time, so appending the second package's types is
		// safe.
		types.addAll(collectTypes(package2));
		for (Iterator iter = types.iterator(); iter.hasNext();) {
			IType type = (IType)iter.next();
			Classifier classifier = DependencyResolver.resolveClassifier(project, type);
			Dependency[] dependencies = toDependencyArray(classifier);
			for (int i = 0; i < dependencies.length; i++) {
				Dependency dependency = dependencies[i];
				if (isFilterEnabled()
						&& !DependencyResolver.isResolved(project, dependency)) {
					continue;
				}
				Classifier supplier = (Classifier)dependency.getSuppliers().get(0);
				IMember supplierType = JavaElementLookup.findType(project, supplier);
				IJavaElement targetPackage = supplierType
						.getAncestor(IJavaElement.PACKAGE_FRAGMENT);
				IJavaElement packageFragment = type.getAncestor(IJavaElement.PACKAGE_FRAGMENT);
				// Keeps only dependencies that cross between the two packages: p1→p2 stays, while
				// p1→p1 and p1→java.util are dropped. The exclusion flags are not applied on this
				// path.
				if (packageFragment.equals(targetPackage)
						|| !(package1.equals(targetPackage) || package2.equals(targetPackage))) {
					continue;
				}
				createRow(
						rows,
						type, 
						supplierType,
						dependencyText(project, dependency),
						null);
			}
		}
		fillTable(rows);
	}

	private void fillTable(List rows) {
		Collections.sort(rows, rowComparator);
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			DependencyRow row = (DependencyRow)iter.next();
			row.addToTable();
		}
		table.setSortDirection(table.getSortDirection());
		table.setSortColumn(table.getSortColumn());
	}

	private void clearTable() {
		table.removeAll();
	}

	private DependencyRow createRow(List rows, IJavaElement element1,
			IJavaElement element2, String typeName, Color foreground) {
		String elementName1 = JavaElementLookup.getQualifiedName(element1);
		String elementName2 = JavaElementLookup.getQualifiedName(element2);
		// Images come from the loaded schema's edit context, so schemaModel must be set before any
		// row is created.
		ImageCache imageCache = schemaModel.getEditContext()
				.getImageCache();
		DependencyRow row = new DependencyRow();
		row.sourceName = elementName1;
		row.sourceImage = imageCache.getImage(element1);
		row.typeName = typeName;
		row.targetName = elementName2;
		row.targetImage = imageCache.getImage(element2);
		row.foreground = foreground;
		// Callers that pass null add the returned row themselves.
		if (rows != null) {
			rows.add(row);
		}
		return row;
	}

	private Dependency[] toDependencyArray(Classifier classifier) {
		Collection dependencies = classifier.getClientDependencies();
		// Copies the classifier's client dependencies into a typed array; no dependencies give a
		// zero-length array.
		Dependency[] result = new Dependency[dependencies.size()];
		dependencies.toArray(result);
		return result;
	}

	private List collectTypes(IPackageFragment packageFragment) {
		List result = new ArrayList();
		try {
			TypeCollector.collect(packageFragment, result, true);
		} catch (JavaModelException e) {
			// A Java model failure is logged, and whatever the list holds, possibly nothing, is
			// returned.
			ErrorLogger.log(e);
		}
		return result;
	}

	private boolean isFilterEnabled() {
		return filterEnabled;
	}

	public void setFilterEnabled(boolean filterEnabled) {
		this.filterEnabled = filterEnabled;
	}

	public void setExcludeSystemPackages(boolean excludeSystemPackages) {
		this.excludeSystemPackages = excludeSystemPackages;
	}

	public void setExcludeBinaryTypes(boolean excludeBinaryTypes) {
		this.excludeBinaryTypes = excludeBinaryTypes;
	}

	public SchemaDependencyTable(Table table) {
		this.table = table;
	}

	private String describeDependency(DependencyEditModel dependencyEditModel) {
		IProject project = dependencyEditModel.getProject();
		Dependency dependency = (Dependency)dependencyEditModel.getModelElement();
		return dependencyText(project, dependency);
	}

	private String dependencyText(IProject project, Dependency dependency) {
		String dependencyName = 
			DependencyResolver.getDependencyInfo(project, (Element)dependency);
		String result = NameFormatter.format(dependencyName);
		// A null formatted name becomes an empty string, so the comparator's compareTo on typeName
		// has a value.
		return result != null ? result : "";
	}

	public void refresh() {
		// Rebuilds every row from the stored schema with the current flag values; the setters
		// alone do not reload.
		loadSchema(schemaModel);
	}

	public void sortByColumn(TableColumn column) {
		// Toggles the direction: DOWN becomes UP and anything else becomes DOWN, so a table with
		// no direction yet sorts descending first.
		int sortDirection = table.getSortDirection() == SWT.DOWN ? SWT.UP
				: SWT.DOWN;
		// Set before refresh so fillTable's comparator sorts by the new column and direction.
		table.setSortColumn(column);
		table.setSortDirection(sortDirection);
		refresh();
		table.setSortColumn(column);
		table.setSortDirection(sortDirection);
	}
	
	/**
	 * Prints the dependencies of a fixed test type to standard output.
	 */
	public void dumpDependencies() {
		// Prints each value of the dependency map for the type named by the fixed string, using
		// the default exclusions; a RuntimeException is printed rather than propagated.
		try {
			IDependencyParser depencencyParser = 
				DependencyResolver.modelOf(schemaModel.getProject()).getDependencyParser();
			IType type = JavaElementLookup.findType(schemaModel.getProject(), "test2.Person2");
			ParserOptions options = new ParserOptions();
			options.addDefaultExclusions();
			Map dependencies = depencencyParser.getDependencies(type, options, UMLPlugin.dependencyScope);
			dependencies.size();
			for (Iterator iter = dependencies.keySet().iterator(); iter.hasNext();) {
				String key = (String)iter.next();
				System.out.println(dependencies.get(key));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}
