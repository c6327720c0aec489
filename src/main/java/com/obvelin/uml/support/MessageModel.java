package com.obvelin.uml.support;

/**
 * The creation type the toolbar's tool for a message requests.
 */
public class MessageModel {
}
