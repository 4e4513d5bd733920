/*
 * Unchecked exception that passes its message and cause to RuntimeException and also keeps its own
 * copy in a field through setMessage. That copy is the given message prefixed with "Application
 * Exception ", or the cause's own message for the cause-only constructor.
 */
package com.pririria.frameworkutility.exception;

/**
 * ApplicationException: This class is responsible to handle exception if any exception occurs , customized exception is raised.
 */
public class ApplicationException extends RuntimeException {

	private static final long serialVersionUID = 1997753363232807009L;
	private String Message;

	public ApplicationException() {

	}

	public ApplicationException(String message) {
		super(message);
		setMessage("Application Exception " + message);
	}

	public ApplicationException(Throwable cause) {
		super(cause);
		// The cause and its getMessage() must be non-null here, because toString() is called on
		// the result.
		setMessage(cause.getMessage().toString());
	}

	public ApplicationException(String message, Throwable cause) {
		super(message, cause);
		setMessage("Application Exception " + message);
	}

	public ApplicationException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
		setMessage("Application Exception " + message);
	}

	public void setMessage(String message) {
		this.Message = message;
	}
}
