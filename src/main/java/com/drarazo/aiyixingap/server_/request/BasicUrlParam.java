/*
 * Collects named values as strings and renders them as a query string for request URLs.
 */
package com.drarazo.aiyixingap.server_.request;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BasicUrlParam implements UrlParam {
	/**
	 * A HashMap, so the order of pairs in the output is not defined and a repeated name keeps only
	 * its last value.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	public void addParam(String name, String value) {
		params.put(name, value);
	}

	public void addParam(String name, int value) {
		params.put(name, Integer.toString(value));
	}

	public void addParam(String name, long value) {
		params.put(name, Long.toString(value));
	}

	public void addParam(String name, boolean value) {
		params.put(name, Boolean.toString(value));
	}

	@Override
	public String getParam() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		Set<String> keys = params.keySet();
		for (String k : keys) {
			if (sb.length() != 0) {
				sb.append("&");
			}
			String value = params.get(k);
			if (value != null) {
				// These five names are sent Base64-encoded from UTF-8 instead of URL-encoded; for
				// example certCN "ab" becomes YWI= plus a line break that is stripped below.
				if (k.equals("fullName") || k.equals("certCN") || k.equals("applyInfo") || k.equals("delayInfo") || k.equals("otherInfo")) {
					sb.append(k + "=" + Base64.encodeToString(value.getBytes("UTF-8"), Base64.DEFAULT));
				} else {
					// URLEncoder turns a space into '+', so "a b" becomes a+b here and then a%20b.
					sb.append(k + "=" + URLEncoder.encode(params.get(k)).replace("+", "%20"));
				}
			}
		}
		// An empty map gives "", otherwise a leading "?". A space is sent as %20 and every '+' of
		// the Base64 values as %2B. Line breaks that Base64.DEFAULT inserts are removed.
		return sb.length() == 0 ? "" : "?" + sb.toString().replace("+", "%2B").replace("\n", "");
	}

}
