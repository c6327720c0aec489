package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.DependencyKind;
import com.obvelin.uml.common.java.annotations.IDependencyAnnotation;
import com.obvelin.uml.common.java.annotations.IStereotypeAnnotation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DependencyAnnotationImpl implements IDependencyAnnotation,
		Cloneable {

	private String supplier;

	private Collection stereotypes = new ArrayList();

	private DependencyKind kind = DependencyKind.Usage;

	public DependencyAnnotationImpl(String supplier) {
		super();
		this.supplier = supplier;
	}

	public DependencyKind getKind() {
		return kind;
	}

	public void setKind(DependencyKind kind) {
		this.kind = kind;
	}

	public Object clone() {
		DependencyAnnotationImpl dup = null;
		try {
			dup = (DependencyAnnotationImpl) super.clone();
			dup.stereotypes = new ArrayList();
			for (Iterator iter = stereotypes.iterator(); iter.hasNext();) {
				StereotypeData d = (StereotypeData) iter.next();
				dup.stereotypes.add(d.clone());
			}
		} catch (CloneNotSupportedException ex) {
			ex.printStackTrace();
		}
		return dup;
	}

	public String getSupplier() {
		return supplier;
	}

	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}

	/**
	 * Set the value of stereotypes.
	 * 
	 * @param stereotypes
	 */
	public void setStereotypes(Collection stereotypes) {
		this.stereotypes = stereotypes;
	}

	/**
	 * Get the stereotypes as a map from id to
	 * <code>IStereotypeAnnotation</code>.
	 * 
	 * @return Map<String, IStereotypeAnnotation>
	 */
	public Map getStereotypes() {
		if (stereotypes.isEmpty()) {
			return Collections.EMPTY_MAP;
		}
		HashMap map = new HashMap();
		for (Iterator iter = stereotypes.iterator(); iter.hasNext();) {
			IStereotypeAnnotation element = (IStereotypeAnnotation) iter.next();
			map.put(element.getId(), element);
		}
		return map;
	}

	/**
	 * Return an iterator about all the <code>IStereotypeAnnotation</code>.
	 * 
	 * @return Iterator
	 */
	public Iterator stereotypesIterator() {
		return stereotypes.iterator();
	}

	/**
	 * Add a <code>IStereotypeAnnotation</code> for the collection.
	 * 
	 * @param element
	 */
	public boolean addStereotypes(IStereotypeAnnotation element) {
		return stereotypes.add(element);
	}

	/**
	 * Remove an element from the collection.
	 * 
	 * @param element
	 */
	public boolean removeStereotypes(IStereotypeAnnotation element) {
		return stereotypes.remove(element);
	}

	/**
	 * Return if the collection is empty.
	 */
	public boolean isStereotypesEmpty() {
		return stereotypes.isEmpty();
	}

	/**
	 * Clear the collection.
	 */
	public void clearStereotypes() {
		stereotypes.clear();
	}

	/**
	 * Return true if the element exists in the collection.
	 */
	public boolean containsStereotypes(IStereotypeAnnotation element) {
		return stereotypes.contains(element);
	}

	public IStereotypeAnnotation findStereotypeById(String id) {
		for (Iterator iterator = stereotypesIterator(); iterator.hasNext();) {
			IStereotypeAnnotation element = (IStereotypeAnnotation) iterator
					.next();
			if (element.getId().equals(id)) {
				return element;
			}
		}
		return null;
	}

	/**
	 * Return true if all elements exist in the collection.
	 */
	public boolean containsAllStereotypes(Collection c) {
		return stereotypes.containsAll(c);
	}

	/**
	 * Return the size of the collection.
	 */
	public int stereotypesSize() {
		return stereotypes.size();
	}

	public IStereotypeAnnotation[] stereotypesToArray() {
		return (IStereotypeAnnotation[]) stereotypes
				.toArray(new IStereotypeAnnotation[stereotypes.size()]);
	}
}
