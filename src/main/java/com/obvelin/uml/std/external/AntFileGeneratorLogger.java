/*
 * Velocity LogSystem that produces no output: init does nothing, and logVelocityMessage maps the
 * level to a name in a local variable that it then drops.
 */
package com.obvelin.uml.std.external;

import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.log.LogSystem;

public class AntFileGeneratorLogger implements LogSystem {
	public void init (RuntimeServices runtimeServices) throws Exception {}
	public void logVelocityMessage(int i, String str)
	{
		
		String message = null;
		// An unknown level leaves message null; every path ends without using it.
		switch (i) {
		case DEBUG_ID:
			message = "DEBUG_ID";
			break;
		case INFO_ID:
			message = "INFO_ID";
			break;
		case WARN_ID:
			message = "WARN_ID";
			break;
		case ERROR_ID:
			message = "ERROR_ID";
			break;
		default:
			// do nothing;
			break;
		}
		
	}
	
}
