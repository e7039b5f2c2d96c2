/*
 * Holds update and push settings read from a server JSON object by parse.
 */
package com.drarazo.aiyixingap.server_.response;

import com.drarazo.aiyixingap.exception.ResponseDataException;

import org.json.JSONObject;

public class InitResponse {
	public static final int FALSE = 0;
	public static final int TRUE = 1;

	private int isUpdate;
	private int isForceUpdate;
	private String apkID;
	private String remarks;

	private int pushEnabled;

	public int getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}

	public int getIsForceUpdate() {
		return isForceUpdate;
	}

	public void setIsForceUpdate(int isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}

	public String getApkID() {
		return apkID;
	}

	public void setApkID(String apkID) {
		this.apkID = apkID;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public int getPushEnabled() {
		return pushEnabled;
	}

	public void setPushEnabled(int pushEnabled) {
		this.pushEnabled = pushEnabled;
	}

	public static InitResponse parse(JSONObject obj)
			throws ResponseDataException {
		InitResponse response = new InitResponse();
		try {
			// getInt and getString throw when a key is missing or has the wrong type; the catch
			// then leaves that field and every later one in this block at 0 or null.
			response.isUpdate = obj.getInt("isUpdate");
			response.isForceUpdate = obj.getInt("isForceUpdate");
			response.apkID = obj.getString("apkID");
			// optString gives an empty string when remarks is absent.
			response.remarks = obj.optString("remarks");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Read outside the try, so it is set even when an earlier key failed; optInt gives 0 when
		// the key is absent.
		response.pushEnabled = obj.optInt("pushEnabled");
		return response;

	}

}
