/*
 * Synchronizes a UML element with the Java model annotation read for it, in three steps. Only
 * while the mapper is exporting, the annotation's description becomes the element's single owned
 * comment. Stereotypes are then applied, or removed when there is no annotation. Finally the
 * element's project dependencies are matched against the annotated ones: matches are reused,
 * missing ones are created from the classifier given by getUMLElement, and the rest are removed or
 * stripped.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IDependencyAnnotation;
import com.obvelin.uml.common.java.annotations.IModelAnnotation;
import com.obvelin.uml.common.uml2.helpers.HelperFactory;
import com.obvelin.uml.common.uml2.model.IJavaAnnotation2UML;
import com.obvelin.uml.common.uml2.model.IUMLModelMapper;
import com.obvelin.uml.common.uml2.model.UMLModelManagerState;
import com.obvelin.uml.common.utils.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;

public abstract class BaseJavaMapper implements IJavaAnnotation2UML {

	public IUMLModelMapper mapper;

	public BaseJavaMapper(IUMLModelMapper mapper) {
		this.mapper = mapper;
	}

	public abstract void run();

	public void java2UMLModel(IModelAnnotation modelAnnotation,
			org.eclipse.uml2.uml.Element element) {
		IProject project = this.mapper.getProject();
		// Comment syncing is gated on the exporting state, but the stereotype and dependency steps
		// below run in every state.
		if ((modelAnnotation != null)
				&& (this.mapper.getState() == UMLModelManagerState.MODEL_EXPORTING_LITERAL)) {
			String description = modelAnnotation.getDescription();
			if (description != null)
				description = description.trim();
			if ((description != null) && (description.length() > 0)) {
				Comment comment = null;
				EList comments = element.getOwnedComments();
				// Keeps exactly one comment. The first is reused and the others are dropped by
				// removing index 1 repeatedly, since each removal shifts the next one into that
				// slot; with 3 comments, index 1 is removed twice.
				if (!comments.isEmpty()) {
					Object[] temp = comments.toArray();
					comment = (Comment) temp[0];
					for (int i = 1; i < temp.length; i++) {
						comments.remove(1);
					}
				} else {
					comment = element.createOwnedComment();
				}
				comment.setBody(
						StringUtil.encodeEndLine(description));
			}
		}
		if (modelAnnotation == null) {
			NameFormatter
					.removeStereotypes(project, element, Collections.EMPTY_MAP);
		} else {
			NameFormatter.applyStereotypes(project, element,
					modelAnnotation.getStereotypes());
			ModelRefresher.setTaggedValues(element, modelAnnotation.getTaggedValues());
			// Stereotypes are already applied when this returns early with no classifier, so
			// dependencies are left untouched.
			org.eclipse.uml2.uml.NamedElement classifier = getUMLElement();
			if (classifier == null)
				return;
			// Maps a supplier's qualified name to a map from dependency EClass to Dependency.
			// Dependencies outside the project are skipped, and one kind to one supplier keeps
			// only the last dependency seen.
			HashMap removeMap = new HashMap();
			List exitsDependencies = HelperFactory.dependency
					.getAllDependencies(element);
			for (Iterator iterator = exitsDependencies.iterator(); iterator
					.hasNext();) {
				Dependency dependency = (Dependency) iterator.next();
				if (!DependencyResolver.isInProject(project, dependency))
					continue;
				for (Iterator iterator1 = dependency.getTargets().iterator(); iterator1
						.hasNext();) {
					Object object = iterator1.next();
					if (!(object instanceof NamedElement))
						continue;
					String supplierName = JavaElementLookup
							.getUMLFullQualifiedName((NamedElement) object);
					HashMap dependenciesByKind = (HashMap) removeMap.get(supplierName);
					if (dependenciesByKind == null) {
						dependenciesByKind = new HashMap();
						removeMap.put(supplierName, dependenciesByKind);
					}
					dependenciesByKind.put(dependency.eClass(), dependency);
				}

			}

			// For example, with existing Usage to a.B and Abstraction to a.C and annotations for
			// Usage a.B and Realization a.D, the a.B dependency is reused, a.D is created, and a.C
			// is left in removeMap for the loop below.
			Dependency dependency = null;
			for (Iterator iterator3 = modelAnnotation.dependencesIterator(); iterator3
					.hasNext();) {
				IDependencyAnnotation dependencyAnnotation = (IDependencyAnnotation) iterator3
						.next();
				EClass eclass = dependencyAnnotation.getKind().getType();
				String supplierName = dependencyAnnotation.getSupplier();
				HashMap dependenciesByKind = (HashMap) removeMap.get(supplierName);
				dependency = null;
				if (dependenciesByKind != null)
					dependency = (Dependency) dependenciesByKind.get(eclass);
				Element supplier = DependencyResolver.findElement(project, supplierName);
				// Annotations whose supplier can't be found as a named element are ignored, and
				// their existing match stays in removeMap.
				if ((supplier != null) && (supplier instanceof NamedElement)) {
					if (dependency == null)
						dependency = DependencyResolver.createDependency(
								project, eclass, classifier,
								(org.eclipse.uml2.uml.NamedElement) supplier);
					else
						dependenciesByKind.remove(eclass);
					NameFormatter.applyStereotypes(project, dependency,
							dependencyAnnotation.getStereotypes());
				}
			}

			// Whatever is still mapped had no matching annotation. Shared dependencies only lose
			// their stereotypes, and all others are deleted.
			for (Iterator iterator4 = removeMap.values().iterator(); iterator4
					.hasNext();) {
				HashMap dependenciesByKind = (HashMap) iterator4.next();
				Iterator iterator5 = dependenciesByKind.values().iterator();
				do {
					if (!iterator5.hasNext())
						break;
					dependency = (Dependency) iterator5.next();
					if (DependencyResolver.isSharedDependency(project,
							dependency))
						NameFormatter.removeStereotypes(dependency);
					else
						DependencyResolver.removeDependency(project, dependency);
				} while (true);
			}
		}
	}

	public abstract org.eclipse.uml2.uml.NamedElement getUMLElement();
}
