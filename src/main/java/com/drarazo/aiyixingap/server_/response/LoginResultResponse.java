/*
 * Holds the loginResult part of a login reply; parse reads it from a JSON string into the six
 * fields, which otherwise are plain getters and setters.
 */
package com.drarazo.aiyixingap.server_.response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultResponse {

	private String result;
	private int answerSwitch;
	private String nickName;
	private String hasUnitRole;
	private String headPic;
	private String role;
	
	public static LoginResultResponse parse(String json) throws JSONException{
		LoginResultResponse l = new LoginResultResponse();
		// Throws JSONException when json is not a valid JSON object.
		JSONObject object = new JSONObject(json);
		// Without a loginResult key the result is returned with every field null or 0 instead of
		// failing.
		if(object.has("loginResult")){
			JSONObject ret = object.getJSONObject("loginResult");
			// Inside loginResult each of the six keys is required; one missing key throws
			// JSONException and no object is returned.
			l.setResult(ret.getString("result"));
			l.setAnswerSwitch(ret.getInt("answerSwitch"));
			l.setNickName(ret.getString("nickName"));
			l.setHasUnitRole(ret.getString("hasUnitRole"));
			l.setHeadPic(ret.getString("headPic"));
			l.setRole(ret.getString("role"));
		}
		return l;
	}
	
	
	public int getAnswerSwitch() {
		return answerSwitch;
	}
	public void setAnswerSwitch(int answerSwitch) {
		this.answerSwitch = answerSwitch;
	}
	public String getHasUnitRole() {
		return hasUnitRole;
	}
	public void setHasUnitRole(String hasUnitRole) {
		this.hasUnitRole = hasUnitRole;
	}
	public String getHeadPic() {
		return headPic;
	}
	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	
}
