package com.obvelin.uml.support;

/**
 * The edition's definition service.
 */
public class EditModelFactory implements DefinitionService {
}
