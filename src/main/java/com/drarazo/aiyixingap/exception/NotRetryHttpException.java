/*
 * HttpException with a fixed message and the default status code 0.
 */
package com.drarazo.aiyixingap.exception;

public class NotRetryHttpException extends HttpException {

	public NotRetryHttpException() {
		super("尝试重复发生请求失败");
	}
	
}
