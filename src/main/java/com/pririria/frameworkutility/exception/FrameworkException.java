package com.pririria.frameworkutility.exception;

/**
 * FrameworkException : This class is responsible to handle exception for which Keyword framework is responsible, any exception occurs , customized for it exception is raised.
 */
public class FrameworkException extends RuntimeException {

	/**
	 * getMessage returns only this field; these constructors never pass text to the superclass.
	 */
	private static final long serialVersionUID = 1997753363232807009L;
	private String Message;
	
	public FrameworkException() {
		
	}

	public FrameworkException(String message) {
		setMessage("Framework Exception " + message);
		System.out.println("In Framework Exception "+message);
	}

	public FrameworkException(Throwable cause) {
		// Needs a non-null cause with a non-null message, or this constructor throws
		// NullPointerException.
		setMessage(cause.getMessage().toString());
	}

	public FrameworkException(String message, Throwable cause) {
		setMessage("Framework Exception " + message);
	}

	public FrameworkException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		setMessage("Framework Exception " + message);
	}
	
	@Override
	public String getMessage() {
		// Null after the no-argument constructor.
		return Message;
	}

	public void setMessage(String message) {
		this.Message = message;
	}

}
