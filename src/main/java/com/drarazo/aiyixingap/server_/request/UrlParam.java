/*
 * Contract for objects that render a query string appended to a request URL.
 */
package com.drarazo.aiyixingap.server_.request;

import java.io.UnsupportedEncodingException;

public interface UrlParam {
    String getParam() throws UnsupportedEncodingException;
}
