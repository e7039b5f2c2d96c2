/*
 * Contract for objects that supply a request body as form name-value pairs.
 */
package com.drarazo.aiyixingap.server_.request;

import com.drarazo.aiyixingap.exception.HttpException;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

public interface UrlEncodedForm {
    List<NameValuePair> getForm() throws HttpException, JSONException;
}
