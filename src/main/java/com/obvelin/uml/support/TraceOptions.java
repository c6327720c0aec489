/*
 * Trace option constants: two module options, each pairing an output prefix with a slash-separated
 * option key, and `allTraces`, which lists them after the general and detailed categories from
 * `ModelTraceCategories`.
 */
package com.obvelin.uml.support;

public interface TraceOptions {
	public static final TraceOption modelMapperTrace = new TraceOption("ModelMapper: ", "com.obvelin.uml.std/trace/module/modelMapper"); //$NON-NLS-1$
	public static final TraceOption javaEventTrace = new TraceOption("JavaEvent: ", "com.obvelin.uml.std/trace/module/modelJavaEvent"); //$NON-NLS-1$
	/**
	 * The array is filled once at class initialization, so a new option appears in `allTraces`
	 * only if it is added here.
	 */
	public static final TraceOption[] allTraces = new TraceOption[] {
		ModelTraceCategories.GENERAL,
		ModelTraceCategories.DETAILED,
		modelMapperTrace,
		javaEventTrace,
	};
}
