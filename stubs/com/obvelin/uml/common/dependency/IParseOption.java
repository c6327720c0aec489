// Stand-in for the core modelling program (not rebuilt): the settings of a dependency parse.
package com.obvelin.uml.common.dependency;

public interface IParseOption {
}
