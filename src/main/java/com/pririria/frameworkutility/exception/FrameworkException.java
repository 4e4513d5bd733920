package com.pririria.frameworkutility.exception;

/**
 * FrameworkException : This class is responsible to handle exception for which Keyword framework is responsible, any exception occurs , customized for it exception is raised.
 */
public class FrameworkException extends RuntimeException {

	/**
	 * getMessage returns only this field; the superclass keeps the cause.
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
		// A cause without a message, such as a NullPointerException, gives the message "null".
		super(cause);
		setMessage(String.valueOf(cause.getMessage()));
	}

	public FrameworkException(String message, Throwable cause) {
		super(message, cause);
		setMessage("Framework Exception " + message);
	}

	public FrameworkException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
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
