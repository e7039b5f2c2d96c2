/*
 * Singleton client for the server API. getManager loads the base URL once from a properties file
 * in assets and returns the shared instance. login, init and getNewsByEnName build URLs from that
 * base, send them through PostUtil or GetUtil and parse the JSON replies. Call getManager before
 * any request method so the base URL is set.
 */
package com.drarazo.aiyixingap.server_;

import android.content.Context;
import android.util.Log;

import com.drarazo.aiyixingap.R;
import com.drarazo.aiyixingap.exception.HttpException;
import com.drarazo.aiyixingap.server_.request.InitRequest;
import com.drarazo.aiyixingap.server_.request.UrlParam;
import com.drarazo.aiyixingap.server_.response.LoginResponse;
import com.drarazo.aiyixingap.server_.response.LoginResultResponse;
import com.drarazo.aiyixingap.server_.response.NewsResponseList;

import http.GetUtil;
import http.PostUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerController {

	/**
	 * Static and shared by every caller; stays null until a load in getManager succeeds.
	 */
	private static String BaseUrl;

	private static ServerController manager = new ServerController();
	private static String unitId;

	private Context context;

	private Properties props;

	private ServerController() {

	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	private String getAbsoluteUrl(String part, UrlParam param)
			throws UnsupportedEncodingException {
		// With a BasicUrlParam holding page=2 this yields the base, then part, then "?page=2".
		return BaseUrl + part + param.getParam();
	}

	private void debug(String message) {
		Log.d("ServerController", message);
	}

	public LoginResponse login(InitRequest loginRequest) throws HttpException,
			IOException, JSONException {

		String url = BaseUrl + "/api/login";
		String ret = PostUtil.postObject(url, loginRequest);
		return LoginResponse.parse(new JSONObject(ret));
	}

	/**
	 * 登陆,用于获取用户信息
	 * 
	 * **/
	public LoginResultResponse init(InitRequest loginRequest)
			throws JSONException {
		String url = BaseUrl + "/api/start/init";
		String ret = "";
		try {
			ret = PostUtil.postObject(url, loginRequest);

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// When the post throws, the error is only printed and ret stays empty, so parse receives
		// an empty string and fails with JSONException.
		return LoginResultResponse.parse(ret);
	}

	/**
	 * 根据新闻分类的englishName分页获取新闻
	 * 
	 * @throws Exception
	 * 
	 * **/
	public NewsResponseList getNewsByEnName(String enName, int page,
			int pageSize) throws Exception {
		StringBuffer urlBuffer = new StringBuffer();

		// For enName "sports", page 2 and pageSize 10 the path ends in
		// /pagesta/sports?page=2&pageSize=10; enName is appended without URL encoding.
		urlBuffer.append(BaseUrl).append("/api/newssort/news/pagesta/")
				.append(enName).append("?").append("page=").append(page)
				.append("&pageSize=").append(pageSize);
		System.out.println("urlBuffer.toString()" + urlBuffer.toString());

		try {
			String result = GetUtil.get(urlBuffer.toString());
			JSONObject ret = new JSONObject(result);
			return NewsResponseList.parseToList(ret);

		} catch (Exception e) {
			e.printStackTrace();
			// Every failure, parse errors included, becomes this one message; the original
			// exception is printed but not attached as the cause.
			throw new Exception("无法连接到服务器，请检测您的网络是否正常");
		}
	}

	public static ServerController getManager(Context context) {
		// The context is replaced on every call, so the shared instance holds the latest caller's
		// context.
		manager.setContext(context);

		// The file is read only while BaseUrl is null or empty, so a failed load or a missing key
		// is retried on the next call.
		if (BaseUrl == null || BaseUrl.equals("")) {
			try {
				Properties pro = new Properties();
				// The asset file name comes from the string resource unitPro.
				pro.load(context.getResources().getAssets()
						.open(context.getText(R.string.unitPro).toString()));
				BaseUrl = pro.getProperty("server_base_url");
				unitId = pro.getProperty("unitId");
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return manager;
	}

}
