package com.obvelin.uml.support;

import org.eclipse.jdt.core.IType;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Namespace;

/**
 * A type resolver is able to resolve a java type to a model UML element 
 * within some given context.
 * 
 *
 */
public interface TypeResolver {
    
    /**
     * Returns a UML element mapping the given java type within the given context.
     * @param type a java type
     * @param context the context
     * @return the UML model element
     */
    Classifier resolve(IType type, Namespace context);

}
