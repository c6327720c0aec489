/*
 * Finds which classes in a method's type hierarchy implement that method. findImplementingTypes
 * builds the hierarchy of the declaring type and keeps each class for which findImplementation
 * returns a method.
 */
package com.obvelin.uml.support;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.eclipse.jdt.core.JavaModelException;

public class ImplementationLookup {

    public static IType[] findImplementingTypes(IMethod method) throws JavaModelException {
        List result = new ArrayList();
        IType context = method.getDeclaringType();
        // Passing null means no progress monitor. The hierarchy covers both supertypes and
        // subtypes of the declaring type.
        ITypeHierarchy hierarchy = context.newTypeHierarchy(null);
        // Only classes are checked; interfaces in the hierarchy are never listed. A declaring
        // abstract class is listed too, because the abstraction itself is accepted.
        IType[] types = hierarchy.getAllClasses();
        for (int i = 0; i < types.length; i++) {
            IType type = types[i];
            IMethod implementation = findImplementation(method, type);
            if (implementation != null) {
                result.add(type);
            }
        }
        return (IType[]) result.toArray(new IType[result.size()]);
    }

    public static IMethod findImplementation(IMethod abstraction, IType type)
            throws JavaModelException {
        /*
         * Accepts the abstraction itself, or a method with its signature that is
         * neither abstract nor synthetic.
         */
        IMethod[] methods = type.findMethods(abstraction);
        if (methods != null) {
            for (int i = 0; i < methods.length; i++) {
                int flags = methods[i].getFlags();
                // Since && binds tighter than ||, this reads as equals OR (not abstract AND not
                // synthetic). The first method that matches is returned.
                if (abstraction.equals(methods[i]) || !Flags.isAbstract(flags)
                        && !Flags.isSynthetic(flags)) {
                    return methods[i];
                }
            }
            return null;
        }
        return null;
    }
}
