/*
 * Answers which kinds of dependency to capture by reading UMLPreferences on every call, so each
 * answer reflects the preferences at the time of the call rather than at construction.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPreferences;
import com.obvelin.uml.common.jre.IDependencyDefinition;

public class DependencyDefinition implements IDependencyDefinition {

    public DependencyDefinition() {

    }

    public boolean captureInheritance() {
        return UMLPreferences.isCaptureInheritance();
    }

    public boolean captureClassReference() {
        return UMLPreferences.isCaptureClassReference();
    }

    public boolean captureVariableTypeAccess() {
        return UMLPreferences.isCaptureVariableTypeAccess();
    }

    public boolean captureInvokeMethod() {
        return UMLPreferences.isCaptureInvokeMethod();
    }
}
