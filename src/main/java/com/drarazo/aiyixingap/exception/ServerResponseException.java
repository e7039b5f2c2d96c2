package com.drarazo.aiyixingap.exception;

/**
 * The server answered with a non-zero Result-Code; the code and its message are kept.
 */
public class ServerResponseException extends Exception {

	private int code;

	public ServerResponseException(int code, String message) {
		super(message);
		this.code = code;
	}
}
