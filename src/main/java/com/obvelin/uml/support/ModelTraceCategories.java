package com.obvelin.uml.support;

/**
 * The general trace categories of the model.
 */
public interface ModelTraceCategories {
	TraceOption GENERAL = new TraceOption("General: ", "com.obvelin.uml.std/trace/general");
	TraceOption DETAILED = new TraceOption("Detailed: ", "com.obvelin.uml.std/trace/detailed");
}
