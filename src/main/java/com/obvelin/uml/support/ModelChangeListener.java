/*
 * Callback interface through which a listener is told that a node was updated, added or removed;
 * the node is passed as a plain `Object`.
 */
package com.obvelin.uml.support;

public interface ModelChangeListener {
    void update(Object node);
    void add(Object node);
    void remove(Object node);
}
