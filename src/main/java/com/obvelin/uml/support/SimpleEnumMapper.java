/*
 * A minimal IEnumMapper that keeps no state. initialize and clear do nothing, and mapLiteral only
 * copies the field's name onto the literal, attaches the literal to the enumeration and makes it
 * public. No slots are created for constructor arguments.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;
import com.obvelin.uml.common.uml2.model.enumeration.IEnumMapper;

import java.util.HashMap;

import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IType;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.VisibilityKind;

/**
 * A simple {@link IEnumMapper} implementation
 * 
 */
public class SimpleEnumMapper implements IEnumMapper
{
    /**
     * Constructor
     */
    public SimpleEnumMapper()
    {
    }

    /**
     * Ignores its arguments, so mapLiteral works even when this has not been called.
     */
    public void initialize(IType type, IClassifierAnnotation classifier, HashMap literals)
    {
    }

    public void mapLiteral(Enumeration enumeration, EnumerationLiteral enumLiteral, IField literal)
    {
        // Slots already on the literal are left as they are.
        enumLiteral.setName(literal.getElementName());
        enumLiteral.setEnumeration(enumeration);
        enumLiteral.setVisibility(VisibilityKind.PUBLIC_LITERAL);
    }

    public void clear()
    {
    }
}
