package com.obvelin.uml.std.external.profile;

/**
 * Base data holder interface for interfaces .
 *
 */
public interface InterfaceDataHolder extends ClassifierDataHolder {
}
