package com.drarazo.aiyixingap.exception;

/**
 * Result-Code 201: the session is no longer valid. The server's randomString comes back with it.
 */
public class SessionInvalidException extends ServerResponseException {

	private String randomString;

	public SessionInvalidException(int code, String message, String randomString) {
		super(code, message);
		this.randomString = randomString;
	}
}
