package com.obvelin.uml.support;

/**
 * Creates the project-level dialogs of the edition.
 */
public interface DialogFactory {
}
