// Stand-in for the core modelling program (not rebuilt): maps the constants of a Java enum onto UML enumeration literals.
package com.obvelin.uml.common.uml2.model.enumeration;

import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;

import java.util.HashMap;

import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IType;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;

public interface IEnumMapper {
	void initialize(IType type, IClassifierAnnotation classifier, HashMap literals);

	void mapLiteral(Enumeration enumeration, EnumerationLiteral literal, IField constant);

	void clear();
}
