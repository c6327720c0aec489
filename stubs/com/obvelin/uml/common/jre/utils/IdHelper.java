// Stand-in for the core modelling program (not rebuilt): the keys of called methods.
package com.obvelin.uml.common.jre.utils;

import com.obvelin.uml.common.jre.statement.IMethodCall;

public class IdHelper {

	/** "a/b/C#m(descriptor)", the key the diagrams name an operation with. */
	public static String getId(IMethodCall call) {
		return call.getOwnerType().replace('.', '/') + '#' + call.getName() + call.getDescriptor().replace('.', '/');
	}
}
