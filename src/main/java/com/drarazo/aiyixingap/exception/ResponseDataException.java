/*
 * Checked exception about response data, built from a message or from a wrapped cause.
 */
package com.drarazo.aiyixingap.exception;

public class ResponseDataException extends Exception {

	public ResponseDataException(String detailMessage) {
		super(detailMessage);
	}

	public ResponseDataException(Throwable throwable) {
		super(throwable);
	}

}
