/*
 * Builds a directed graph whose nodes are type names, or package names at package level, and whose
 * edges are dependencies of the chosen kinds between nodes in the scope. It then splits the graph
 * into strongly connected components with Tarjan's algorithm. run clears and refills results, so
 * getResults is meaningful only after run returns. A Java model failure is rethrown as
 * InvocationTargetException and cancelling as InterruptedException. Each component of two or more
 * nodes becomes a Pair of its name, its internal edges and its size.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.dependency.DependencyParserFactory;
import com.obvelin.uml.common.dependency.IDependencyParser;
import com.obvelin.uml.common.dependency.ISupplier;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Finds the dependency cycles of the source code in a scope (a Java project or a source folder): it reads the
 * dependencies of every top-level type, keeps those of the chosen kinds between elements of the scope (types, or
 * their packages at package level), and reports each strongly connected group of two or more elements as one cycle.
 * The results are a list with one Pair[] (all cycles of the run) or empty when there is no cycle.
 */
public class CycleAnalysis {

	private final IJavaProject project;

	/**
	 * A null scope is replaced by the project.
	 */
	private final IJavaElement scope;

	private final boolean packageLevel;

	private final Set<String> kinds;

	/**
	 * After a run this holds one Pair[] when cycles were found and is empty otherwise.
	 */
	private final List results = new ArrayList();

	public CycleAnalysis(IJavaProject project, IJavaElement scope, boolean packageLevel, Collection kinds) {
		this.project = project;
		this.scope = scope == null ? project : scope;
		this.packageLevel = packageLevel;
		this.kinds = new TreeSet<String>(kinds);
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		results.clear();
		try {
			List<IType> types = collectTypes();
			monitor.beginTask("", types.size() + 1); //$NON-NLS-1$
			Map<String, Set<String>> graph = new TreeMap<String, Set<String>>();
			IDependencyParser parser = DependencyParserFactory.createDependencyParser();
			Map<String, String> nodeOfType = new HashMap<String, String>();
			// Mapping each type's qualified name to its node drops suppliers outside the scope,
			// because they have no entry and map to null.
			for (IType type : types)
				nodeOfType.put(type.getFullyQualifiedName('.'), nodeOf(type));
			for (IType type : types) {
				if (monitor.isCanceled())
					throw new InterruptedException();
				String source = nodeOf(type);
				Set<String> targets = graph.get(source);
				// Every type gets a node in the graph, even when it has no edges, so
				// stronglyConnected visits each one.
				if (targets == null)
					graph.put(source, targets = new TreeSet<String>());
				for (ISupplier supplier : parser.getDependencies(type, null, null).values()) {
					String target = nodeOfType.get(supplier.getName());
					// Self-edges are skipped; at package level this also drops dependencies
					// between types of the same package.
					if (target != null && !target.equals(source) && hasKind(supplier))
						targets.add(target);
				}
				monitor.worked(1);
			}
			List<Pair> cycles = new ArrayList<Pair>();
			for (Set<String> component : stronglyConnected(graph)) {
				// Single-node components are not cycles, since self-edges never enter the graph.
				if (component.size() > 1)
					cycles.add(toPair(component, graph));
			}
			if (!cycles.isEmpty())
				results.add(cycles.toArray(new Pair[cycles.size()]));
		} catch (JavaModelException e) {
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
	}

	public List getResults() {
		return results;
	}

	private boolean hasKind(ISupplier supplier) {
		// A supplier counts when any of its access-point keys is one of the chosen kinds.
		for (String kind : supplier.getAccessPointMap().keySet()) {
			if (kinds.contains(kind))
				return true;
		}
		return false;
	}

	private String nodeOf(IType type) {
		return packageLevel ? type.getPackageFragment().getElementName() : type.getFullyQualifiedName('.');
	}

	private List<IType> collectTypes() throws JavaModelException {
		List<IType> types = new ArrayList<IType>();
		List<IPackageFragmentRoot> roots = new ArrayList<IPackageFragmentRoot>();
		// Only a source folder narrows the scope; any other scope element reads all source folders
		// of the project.
		if (scope instanceof IPackageFragmentRoot) {
			roots.add((IPackageFragmentRoot) scope);
		} else {
			for (IPackageFragmentRoot root : project.getPackageFragmentRoots()) {
				// Source roots that belong to other projects on the classpath are left out.
				if (root.getKind() == IPackageFragmentRoot.K_SOURCE && root.getJavaProject().equals(project))
					roots.add(root);
			}
		}
		for (IPackageFragmentRoot root : roots) {
			for (IJavaElement child : root.getChildren()) {
				// The children of a package fragment root are package fragments, and getTypes
				// gives only the top-level types of each unit.
				for (ICompilationUnit unit : ((IPackageFragment) child).getCompilationUnits())
					Collections.addAll(types, unit.getTypes());
			}
		}
		return types;
	}

	private static Pair toPair(Set<String> component, Map<String, Set<String>> graph) {
		List<String> items = new ArrayList<String>();
		// Items are the edges inside the component. Example: component {a.A, a.B} with A->B and
		// B->A gives name "a.A, a.B", items "a.A->a.B" and "a.B->a.A", and count 2.
		for (String source : component) {
			for (String target : graph.get(source)) {
				if (component.contains(target))
					items.add(source + "->" + target); //$NON-NLS-1$
			}
		}
		StringBuilder name = new StringBuilder();
		for (String node : component)
			name.append(name.length() == 0 ? "" : ", ").append(node); //$NON-NLS-1$ //$NON-NLS-2$
		return new Pair(name.toString(), items, component.size());
	}

	/** Tarjan's algorithm, iterative; nodes and components come out in name order. */
	static List<Set<String>> stronglyConnected(Map<String, Set<String>> graph) {
		Map<String, Integer> index = new HashMap<String, Integer>();
		Map<String, Integer> low = new HashMap<String, Integer>();
		Deque<String> stack = new ArrayDeque<String>();
		Set<String> onStack = new TreeSet<String>();
		List<Set<String>> components = new ArrayList<Set<String>>();
		for (String start : graph.keySet()) {
			if (index.containsKey(start))
				continue;
			// Each frame of this explicit stack holds a node and the iterator over its successors;
			// it takes the place of recursion, so deep graphs cannot overflow the call stack.
			Deque<Object[]> work = new ArrayDeque<Object[]>();
			work.push(new Object[] { start, successors(graph, start).iterator() });
			// Indices count up in visit order and are taken from the map's size.
			index.put(start, index.size());
			low.put(start, index.get(start));
			stack.push(start);
			onStack.add(start);
			while (!work.isEmpty()) {
				Object[] frame = work.peek();
				String node = (String) frame[0];
				java.util.Iterator<String> next = (java.util.Iterator<String>) frame[1];
				if (next.hasNext()) {
					String target = next.next();
					if (!index.containsKey(target)) {
						index.put(target, index.size());
						low.put(target, index.get(target));
						stack.push(target);
						onStack.add(target);
						work.push(new Object[] { target, successors(graph, target).iterator() });
					} else if (onStack.contains(target)) {
						// A target still on the stack lies in the current component, so its index
						// can lower this node's low link.
						low.put(node, Math.min(low.get(node), index.get(target)));
					}
					continue;
				}
				// Once a node's successors are done, its low link is passed on to the node that
				// reached it.
				work.pop();
				if (!work.isEmpty()) {
					String parent = (String) work.peek()[0];
					low.put(parent, Math.min(low.get(parent), low.get(node)));
				}
				// A node whose low link equals its index is the root of a component; popping the
				// stack down to it yields that component. Components come out in reverse
				// topological order.
				if (low.get(node).equals(index.get(node))) {
					Set<String> component = new TreeSet<String>();
					String member;
					do {
						member = stack.pop();
						onStack.remove(member);
						component.add(member);
					} while (!member.equals(node));
					components.add(component);
				}
			}
		}
		return components;
	}

	private static Set<String> successors(Map<String, Set<String>> graph, String node) {
		Set<String> targets = graph.get(node);
		// A node without an entry has no successors.
		return targets == null ? Collections.<String> emptySet() : targets;
	}
}
