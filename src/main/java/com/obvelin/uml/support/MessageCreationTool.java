package com.obvelin.uml.support;

import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.ConnectionCreationTool;

/**
 * Draws a message from one lifeline to another.
 */
public class MessageCreationTool extends ConnectionCreationTool {

	public MessageCreationTool(CreationFactory factory) {
		super(factory);
	}
}
