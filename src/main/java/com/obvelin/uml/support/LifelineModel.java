package com.obvelin.uml.support;

/**
 * The creation type the toolbar's tool for a lifeline requests.
 */
public class LifelineModel {
}
