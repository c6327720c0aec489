// Stand-in for the core modelling program (not rebuilt): the edition's helper for template parameters.
package com.obvelin.uml.common.uml2.helpers;

public interface ITemplateHelper {
}
