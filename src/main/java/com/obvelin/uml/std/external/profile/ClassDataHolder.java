package com.obvelin.uml.std.external.profile;

/**
 * @see <code>org.eclipse.uml2.uml.Class</code>
 * 
 */
public interface ClassDataHolder extends ClassifierDataHolder {

}
