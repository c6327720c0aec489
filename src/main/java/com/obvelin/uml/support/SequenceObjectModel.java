package com.obvelin.uml.support;

/**
 * The creation type the toolbar's tool for an object requests.
 */
public class SequenceObjectModel {
}
