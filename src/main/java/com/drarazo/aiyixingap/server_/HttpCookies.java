package com.drarazo.aiyixingap.server_;

import org.apache.http.cookie.Cookie;

/**
 * Holds the last cookie the server set, for the whole process.
 */
public class HttpCookies {

	private static HttpCookies context;

	private Cookie cookie;

	public void setCookie(Cookie cookie) {
		this.cookie = cookie;
	}

	public static void setContext(HttpCookies cookies) {
		context = cookies;
	}
}
