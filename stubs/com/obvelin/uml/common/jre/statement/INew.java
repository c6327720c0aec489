// Stand-in for the core modelling program (not rebuilt): the creation of an object (its constructor call).
package com.obvelin.uml.common.jre.statement;

public interface INew extends IMethodCall {
}
