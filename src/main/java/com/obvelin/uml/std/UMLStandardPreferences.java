/*
 * Preference class for the standard edition; all of its behaviour comes from UMLPreferences.
 */
package com.obvelin.uml.std;

import com.obvelin.uml.UMLPreferences;

public class UMLStandardPreferences extends UMLPreferences {

}
