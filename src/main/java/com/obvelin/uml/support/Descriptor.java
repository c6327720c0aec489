package com.obvelin.uml.support;

/** Describes the operations a validator service hands out. */
public interface Descriptor {
}
