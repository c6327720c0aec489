package com.obvelin.uml.std.external.profile;

/**
 * Base interface for data holders operating on classifiers . 
 *
 */
public interface ClassifierDataHolder extends JavaModelDataHolder {
}
