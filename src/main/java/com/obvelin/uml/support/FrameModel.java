package com.obvelin.uml.support;

/**
 * The creation type the toolbar's tool for a frame requests.
 */
public class FrameModel {
}
