package com.obvelin.uml.support;

/**
 * The public face of a project's UML model manager.
 */
public interface IUMLModelManager extends ProjectSession {
}
