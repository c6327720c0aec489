package com.obvelin.uml.support;

/**
 * The creation type the toolbar's tool for a self message requests.
 */
public class SelfMessageModel {
}
