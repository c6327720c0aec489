package com.obvelin.uml.support;

/**
 * The creation type the toolbar's tool for a statement activation requests.
 */
public class StatementModel {
}
