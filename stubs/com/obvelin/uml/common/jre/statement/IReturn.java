// Stand-in for the core modelling program (not rebuilt): a return or throw.
package com.obvelin.uml.common.jre.statement;

public interface IReturn extends IStatement {
}
