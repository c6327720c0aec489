package com.obvelin.uml.support;

/**
 * The creation type the toolbar's tool for a note's anchor requests.
 */
public class NoteAnchorModel {
}
