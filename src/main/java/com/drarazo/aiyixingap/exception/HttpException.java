/*
 * Checked exception for failed HTTP exchanges, optionally carrying a status code.
 */
package com.drarazo.aiyixingap.exception;

public class HttpException extends Exception{
	
	/**
	 * Stays 0 unless set by the two-argument constructor or by setHttpCode.
	 */
	private int httpCode;

	public HttpException(String detailMessage) {
		super(detailMessage);
	}
	
	public HttpException(int httpCode, String detailMessage){
		super(detailMessage);
		this.httpCode=httpCode;
	}
	
	public HttpException(Throwable throwable) {
		super(throwable);
	}

	public int getHttpCode() {
		return httpCode;
	}

	public void setHttpCode(int httpCode) {
		this.httpCode = httpCode;
	}
	
}
