/*
 * Wraps the login reply's result field, read from a JSON object by the static parse factory.
 */
package com.drarazo.aiyixingap.server_.response;

import org.json.JSONObject;

public class LoginResponse {

	private String result;

	/**
	 * 没有result时为""
	 */
	public static LoginResponse parse(JSONObject obj) {
		LoginResponse response = new LoginResponse();
		response.result = obj.optString("result");
		return response;
	}

	public String getResult() {
		return result;
	}
}
