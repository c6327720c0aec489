package com.obvelin.uml.support;

/**
 * The creation type the toolbar's tool for an execution requests.
 */
public class ExecutionModel {
}
