package com.obvelin.uml.support;

/**
 * The creation type the toolbar's tool for a message with its activation requests.
 */
public class AutoActivationModel {
}
