package com.obvelin.uml.support;

/**
 * The creation type the toolbar's tool for a link between lifelines requests.
 */
public class LifelineLinkModel {
}
