package com.obvelin.uml.support;

/**
 * Contributes the sequence diagram's tool items and message commands.
 */
public interface ToolbarContributor {
}
