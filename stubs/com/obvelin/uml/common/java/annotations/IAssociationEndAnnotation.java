// Stand-in for the core modelling program (not rebuilt): the association-end part of a property annotation.
package com.obvelin.uml.common.java.annotations;

import java.util.List;

public interface IAssociationEndAnnotation extends IPropertyAnnotation {
	int getAggregation();

	void setAggregation(int aggregation);

	List getInverses();

	void addInverse(Participant inverse);

	void removeInverse(Participant inverse);

	void setInverses(Participant[] inverses);

	void removeAllInverses();

	Qualifier getQualifier();

	void setQualifier(Qualifier qualifier);

	boolean isUsingQualifier();

	void setUsingQualifier(boolean using);

	String getName();

	void setName(String name);

	IAssociationAnnotation getAssociation();

	void setAssociation(IAssociationAnnotation association);
}
