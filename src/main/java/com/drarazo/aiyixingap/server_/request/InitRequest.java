/*
 * Form bean for login and third-party login initialization: setters fill twelve string fields, and
 * getForm turns them into name-value pairs under the same names.
 */
package com.drarazo.aiyixingap.server_.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登录与第三方登录初始化的请求表单
 */
public class InitRequest implements UrlEncodedForm {
	/**
	 * Only openId has a getter; the others are write-only until getForm reads them.
	 */
	private String openId;
	private String nickName;
	private String picHead;
	private String accessToken;
	private String optName;
	private String action;
	private String deviceId;
	private String device;
	private String osVersion;
	private String username;
	private String password;
	private String unitId;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPicHead(String picHead) {
		this.picHead = picHead;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setOptName(String optName) {
		this.optName = optName;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	@Override
	public List<NameValuePair> getForm() {
		// Every field is added in a fixed order whether set or not, so an unset field goes in with
		// a null value, and callers need no particular setter order.
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		// Parameter names are string literals, so renaming a field does not rename its key here.
		form.add(new BasicNameValuePair("openId", openId));
		form.add(new BasicNameValuePair("nickName", nickName));
		form.add(new BasicNameValuePair("picHead", picHead));
		form.add(new BasicNameValuePair("accessToken", accessToken));
		form.add(new BasicNameValuePair("optName", optName));
		form.add(new BasicNameValuePair("action", action));
		form.add(new BasicNameValuePair("deviceId", deviceId));
		form.add(new BasicNameValuePair("device", device));
		form.add(new BasicNameValuePair("osVersion", osVersion));
		form.add(new BasicNameValuePair("username", username));
		form.add(new BasicNameValuePair("password", password));
		form.add(new BasicNameValuePair("unitId", unitId));
		return form;
	}
}
