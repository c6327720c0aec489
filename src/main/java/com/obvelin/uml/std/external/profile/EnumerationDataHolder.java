package com.obvelin.uml.std.external.profile;

/**
 * Base data holder interface for enumerations .
 *
 */
public interface EnumerationDataHolder extends ClassifierDataHolder {

}
