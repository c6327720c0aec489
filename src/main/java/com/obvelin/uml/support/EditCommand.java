package com.obvelin.uml.support;

import org.eclipse.gef.commands.Command;

/**
 * A command of the diagram editor's command stack.
 */
public abstract class EditCommand extends Command {
}
