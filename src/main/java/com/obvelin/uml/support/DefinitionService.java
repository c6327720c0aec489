package com.obvelin.uml.support;

/**
 * The edition's factory of edit definitions.
 */
public interface DefinitionService {
}
