// Stand-in for the core modelling program (not rebuilt): a dependency parser that reads a type's uses of other source types from its compilation unit.
package com.obvelin.uml.common.dependency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.IBinding;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SuperMethodInvocation;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;

public class DependencyParserFactory {

	public static final String IMPORT = "Obvelin::Import";
	public static final String CALL = "Standard::Call";
	public static final String CREATE = "Standard::Create";
	public static final String ACCESS = "Obvelin::Access";
	public static final String DERIVE = "Standard::Derive";
	public static final String IMPLEMENT = "Obvelin::Implement";

	public static IDependencyParser createDependencyParser() {
		return new IDependencyParser() {
			public Map<String, ISupplier> getDependencies(IType type, IParseOption options, Object scope) {
				Map<String, ISupplier> result = new TreeMap<String, ISupplier>();
				ICompilationUnit cu = type.getCompilationUnit();
				if (cu == null)
					return result;
				ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
				parser.setSource(cu);
				parser.setResolveBindings(true);
				CompilationUnit ast = (CompilationUnit) parser.createAST(null);
				for (Object each : ast.types()) {
					AbstractTypeDeclaration decl = (AbstractTypeDeclaration) each;
					ITypeBinding binding = decl.resolveBinding();
					if (binding != null && type.equals(binding.getJavaElement()))
						decl.accept(new Collector(binding, cu, ast, result));
				}
				return result;
			}
		};
	}

	private static final class Collector extends ASTVisitor {
		private final ITypeBinding self;
		private final ICompilationUnit cu;
		private final CompilationUnit ast;
		private final Map<String, ISupplier> result;

		Collector(ITypeBinding self, ICompilationUnit cu, CompilationUnit ast, Map<String, ISupplier> result) {
			this.self = self;
			this.cu = cu;
			this.ast = ast;
			this.result = result;
		}

		public boolean visit(TypeDeclaration node) {
			if (node.getSuperclassType() != null)
				add(node.getSuperclassType().resolveBinding(), DERIVE, node.getSuperclassType());
			for (Object each : node.superInterfaceTypes())
				add(((Type) each).resolveBinding(), IMPLEMENT, (Type) each);
			return true;
		}

		public boolean visit(MethodInvocation node) {
			IMethodBinding method = node.resolveMethodBinding();
			if (method != null)
				add(method.getDeclaringClass(), CALL, node.getName());
			return true;
		}

		public boolean visit(SuperMethodInvocation node) {
			IMethodBinding method = node.resolveMethodBinding();
			if (method != null)
				add(method.getDeclaringClass(), CALL, node.getName());
			return true;
		}

		public boolean visit(ClassInstanceCreation node) {
			add(node.resolveTypeBinding(), CREATE, node.getType());
			return true;
		}

		public boolean visit(SimpleName node) {
			if (node.isDeclaration())
				return false;
			IBinding binding = node.resolveBinding();
			if (binding instanceof ITypeBinding) {
				add((ITypeBinding) binding, IMPORT, node);
			} else if (binding instanceof IVariableBinding && ((IVariableBinding) binding).isField()) {
				add(((IVariableBinding) binding).getDeclaringClass(), ACCESS, node);
			}
			return false;
		}

		private void add(ITypeBinding binding, String nature, ASTNode node) {
			ITypeBinding target = topLevel(binding);
			if (target == null || target.equals(topLevel(self)))
				return;
			IJavaElement element = target.getJavaElement();
			if (!(element instanceof IType) || ((IType) element).isBinary())
				return;
			String name = target.getQualifiedName();
			Supplier supplier = (Supplier) result.get(name);
			if (supplier == null) {
				supplier = new Supplier(name);
				result.put(name, supplier);
			}
			Collection<IAccessPoint> points = supplier.points.get(nature);
			if (points == null) {
				points = new ArrayList<IAccessPoint>();
				supplier.points.put(nature, points);
			}
			int offset = node.getStartPosition();
			IJavaElement container;
			try {
				container = cu.getElementAt(offset);
			} catch (JavaModelException e) {
				container = null;
			}
			points.add(new AccessPoint(offset, ast.getLineNumber(offset), container == null ? cu : container, nature));
		}

		private static ITypeBinding topLevel(ITypeBinding binding) {
			if (binding == null)
				return null;
			ITypeBinding type = binding.isArray() ? binding.getElementType() : binding;
			type = type.getErasure();
			if (type.isPrimitive() || type.isTypeVariable() || type.isNullType() || type.isWildcardType())
				return null;
			while (type.getDeclaringClass() != null)
				type = type.getDeclaringClass();
			return type;
		}
	}

	private static final class Supplier implements ISupplier {
		private final String name;
		private final Map<String, Collection<IAccessPoint>> points = new LinkedHashMap<String, Collection<IAccessPoint>>();

		Supplier(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public Map<String, Collection<IAccessPoint>> getAccessPointMap() {
			return points;
		}

		public String toString() {
			return name + points.keySet();
		}
	}

	private static final class AccessPoint implements IAccessPoint {
		private final int offset;
		private final int line;
		private final IJavaElement container;
		private final String nature;

		AccessPoint(int offset, int line, IJavaElement container, String nature) {
			this.offset = offset;
			this.line = line;
			this.container = container;
			this.nature = nature;
		}

		public int getOffset() {
			return offset;
		}

		public int getLine() {
			return line;
		}

		public IJavaElement getContainer() {
			return container;
		}

		public String getNature() {
			return nature;
		}
	}
}
