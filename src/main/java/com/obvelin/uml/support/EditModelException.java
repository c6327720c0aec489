package com.obvelin.uml.support;

/**
 * Exception that occurs while manipulating edit models
 */
public class EditModelException extends Exception {
	/** serial version UID */
	private static final long serialVersionUID = 1L;
	/**
	 * Creates the exception.
	 * 
	 * @param message
	 *            message for the exception
	 */
	public EditModelException(String message) {
		super(message);
	}
}
