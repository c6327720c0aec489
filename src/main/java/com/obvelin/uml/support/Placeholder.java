/*
 * Empty class with no members or behaviour.
 */
package com.obvelin.uml.support;

public class Placeholder {

}
