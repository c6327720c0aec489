// Stand-in for the core modelling program (not rebuilt): thin helpers over UML2 elements.
package com.obvelin.uml.common.uml2.helpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.StructuredClassifier;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Type;

public class HelperFactory {
	public static final PropertyHelper property = new PropertyHelper();
	public static final AssociationHelper association = new AssociationHelper();
	public static final TypeHelper type = new TypeHelper();
	public static final StereotypeStringHelper stereotypeString = new StereotypeStringHelper();
	public static final DependencyHelper dependency = new DependencyHelper();
	public static final ClassifierHelper classifier = new ClassifierHelper();
	public static final NamespaceHelper namespace = new NamespaceHelper();
	public static final FlagsHelper flags = new FlagsHelper();

	public static class FlagsHelper {
		/** The Java modifier flags (org.eclipse.jdt.core.Flags) a UML element stands for. */
		public int getFlags(NamedElement e) {
			int flags = 0;
			if (e instanceof org.eclipse.uml2.uml.Feature && ((org.eclipse.uml2.uml.Feature) e).isStatic())
				flags |= org.eclipse.jdt.core.Flags.AccStatic;
			if (e instanceof org.eclipse.uml2.uml.RedefinableElement && ((org.eclipse.uml2.uml.RedefinableElement) e).isLeaf())
				flags |= org.eclipse.jdt.core.Flags.AccFinal;
			if (e instanceof Classifier && ((Classifier) e).isAbstract())
				flags |= org.eclipse.jdt.core.Flags.AccAbstract;
			switch (e.getVisibility().getValue()) {
			case org.eclipse.uml2.uml.VisibilityKind.PUBLIC:
				return flags | org.eclipse.jdt.core.Flags.AccPublic;
			case org.eclipse.uml2.uml.VisibilityKind.PROTECTED:
				return flags | org.eclipse.jdt.core.Flags.AccProtected;
			case org.eclipse.uml2.uml.VisibilityKind.PRIVATE:
				return flags | org.eclipse.jdt.core.Flags.AccPrivate;
			default:
				return flags;
			}
		}
	}

	public static class PropertyHelper {
		/** The other end of the property's association, navigable or not. */
		public Property getOpposite(Property p) {
			return p == null ? null : p.getOtherEnd();
		}

		public boolean isAssociationEnd(Property p) {
			return p.getAssociation() != null;
		}

		public boolean isAttribute(Property p) {
			return p.getAssociation() == null;
		}
	}

	public static class AssociationHelper {
		/** The ends seen from the owner: member ends whose other end is typed by it, filtered by type and name. */
		public void collectAssociationEnds(Type owner, Type target, String role, List result) {
			for (Iterator it = owner.getAssociations().iterator(); it.hasNext();) {
				Association a = (Association) it.next();
				for (Iterator ends = a.getMemberEnds().iterator(); ends.hasNext();) {
					Property end = (Property) ends.next();
					Property other = end.getOtherEnd();
					if (other != null && other.getType() == owner && (target == null || end.getType() == target)
							&& (role == null || role.equals(end.getName())) && !result.contains(end))
						result.add(end);
				}
			}
		}

		public Property findFirstAssociationEnd(Type owner, Type target, String role, boolean navigable) {
			List ends = new ArrayList();
			collectAssociationEnds(owner, target, role, ends);
			for (Iterator it = ends.iterator(); it.hasNext();) {
				Property end = (Property) it.next();
				if (!navigable || end.isNavigable())
					return end;
			}
			return null;
		}

		public Property findAssociationEnd(Type opposite, Type owner, String name, String oppositeName) {
			List ends = new ArrayList();
			collectAssociationEnds(owner, opposite, name, ends);
			for (Iterator it = ends.iterator(); it.hasNext();) {
				Property end = (Property) it.next();
				if (oppositeName == null || oppositeName.equals(end.getOtherEnd().getName()))
					return end;
			}
			return null;
		}

		public void collectOwnedAssociationEnds(Type type, List result) {
			for (Iterator it = HelperFactory.type.getOwnedAttributes(type).iterator(); it.hasNext();) {
				Property p = (Property) it.next();
				if (p.getAssociation() != null)
					result.add(p);
			}
		}

		public void collectAssociations(Type from, Type to, boolean binaryOnly, List result) {
			for (Iterator it = from.getAssociations().iterator(); it.hasNext();) {
				Association a = (Association) it.next();
				if ((!binaryOnly || a.isBinary()) && (to == null || a.getEndTypes().contains(to)) && !result.contains(a))
					result.add(a);
			}
		}

		/** A binary association; the end named name1 and typed type2 belongs to owner when navigable. */
		public Association createAssociation(Type owner, boolean navigable1, org.eclipse.uml2.uml.AggregationKind aggregation1,
				String name1, int lower1, int upper1, Type type2, boolean navigable2,
				org.eclipse.uml2.uml.AggregationKind aggregation2, String name2, int lower2, int upper2) {
			// a plain attribute of that name and type becomes the new end
			Property plain = new TypeHelper().getOwnedAttribute(owner, name1);
			if (plain != null && plain.getAssociation() == null && plain.getType() == type2)
				plain.destroy();
			return owner.createAssociation(navigable1, aggregation1, name1, lower1, upper1, type2, navigable2, aggregation2,
					name2, lower2, upper2);
		}

		/** Makes the end navigable (owned by its classifier) or not (owned by the association). */
		public void setNavigable(Property end, boolean navigable) {
			Association a = end.getAssociation();
			if (a != null && end.isNavigable() != navigable)
				end.setIsNavigable(navigable);
		}

		/** The member ends of an association. */
		public List getConnections(Association association) {
			return new ArrayList(association.getMemberEnds());
		}
	}

	public static class TypeHelper {
		public List getOwnedAttributes(Type type) {
			if (type instanceof StructuredClassifier)
				return ((StructuredClassifier) type).getOwnedAttributes();
			if (type instanceof Interface)
				return ((Interface) type).getOwnedAttributes();
			if (type instanceof org.eclipse.uml2.uml.DataType)
				return ((org.eclipse.uml2.uml.DataType) type).getOwnedAttributes();
			return new ArrayList();
		}

		public Property getOwnedAttribute(Type type, String name) {
			for (Iterator it = getOwnedAttributes(type).iterator(); it.hasNext();) {
				Property p = (Property) it.next();
				if (name != null && name.equals(p.getName()))
					return p;
			}
			return null;
		}

		/** The live list of the type's own operations, so operations added to it belong to the type. */
		public List getOwnedOperations(Type type) {
			if (type instanceof org.eclipse.uml2.uml.Class)
				return ((org.eclipse.uml2.uml.Class) type).getOwnedOperations();
			if (type instanceof Interface)
				return ((Interface) type).getOwnedOperations();
			if (type instanceof org.eclipse.uml2.uml.DataType)
				return ((org.eclipse.uml2.uml.DataType) type).getOwnedOperations();
			return new ArrayList();
		}
	}

	public static class StereotypeStringHelper {
		public String merge(Collection names) {
			StringBuffer buf = new StringBuffer();
			for (Iterator it = names.iterator(); it.hasNext();) {
				if (buf.length() > 0)
					buf.append(", ");
				buf.append(it.next());
			}
			return buf.toString();
		}

		public String[] asArray(String text) {
			List result = new ArrayList();
			for (StringTokenizer t = new StringTokenizer(text, ", "); t.hasMoreTokens();)
				result.add(t.nextToken());
			return (String[]) result.toArray(new String[result.size()]);
		}
	}

	public static class DependencyHelper {
		/** The dependencies whose client is the element. */
		public List getAllDependencies(Element element) {
			List result = new ArrayList();
			if (element instanceof NamedElement) {
				for (Iterator it = ((NamedElement) element).getClientDependencies().iterator(); it.hasNext();)
					result.add((Dependency) it.next());
			}
			return result;
		}
	}

	public static class NamespaceHelper {
		/** The namespace directly owning the element. */
		public NamedElement findRootNamespace(NamedElement element) {
			return element.getNamespace();
		}

		/** Moves the classifier into the package or classifier. */
		public void setNamespace(Classifier element, org.eclipse.uml2.uml.Namespace owner) {
			if (owner instanceof org.eclipse.uml2.uml.Package)
				((org.eclipse.uml2.uml.Package) owner).getPackagedElements().add(element);
			else if (owner instanceof org.eclipse.uml2.uml.Class)
				((org.eclipse.uml2.uml.Class) owner).getNestedClassifiers().add(element);
			else if (owner instanceof Interface)
				((Interface) owner).getNestedClassifiers().add(element);
		}
	}

	public static class ClassifierHelper {
		/** The classifiers of the same model that have the classifier as a general. */
		public List findSpecializations(Classifier general) {
			List result = new ArrayList();
			org.eclipse.uml2.uml.Package root = general.getModel() != null ? general.getModel() : general.getNearestPackage();
			if (root == null)
				return result;
			for (Iterator it = root.allOwnedElements().iterator(); it.hasNext();) {
				Object o = it.next();
				if (o instanceof Classifier && ((Classifier) o).getGenerals().contains(general))
					result.add(o);
			}
			return result;
		}
	}
}
