package com.obvelin.uml.std.external;

import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.log.LogSystem;

public class AntFileGeneratorLogger implements LogSystem {
	public void init (RuntimeServices runtimeServices) throws Exception {}
	public void logVelocityMessage(int i, String str)
	{
		
		String message = null;
		switch (i) {
		case 0:
			message = "DEBUG_ID";
			break;
		case 1:
			message = "INFO_ID";
			break;
		case 2:
			message = "WARN_ID";
			break;
		case 3:
			message = "ERROR_ID";
			break;
		default:
			// do nothing;
			break;
		}
		
	}
	
}
