// Stand-in for the core modelling program (not rebuilt): a method read from a class file.
package com.obvelin.uml.common.jre;

import com.obvelin.uml.common.jre.statement.IBlock;

public interface IMethod {
	String getName();

	/** The JVM descriptor. */
	String getSignature();

	/** The body as statements. */
	IBlock getStatements();
}
