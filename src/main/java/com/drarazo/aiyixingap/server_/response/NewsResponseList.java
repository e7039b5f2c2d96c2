/*
 * Parses a news page into its page count and a list of string maps, one per item.
 */
package com.drarazo.aiyixingap.server_.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of news: {"totalPages":n,"content":[item...]}.
 */
public class NewsResponseList {

	private int totalPages;
	private List<Map<String, Object>> content = new ArrayList<Map<String, Object>>();

	public static NewsResponseList parseToList(JSONObject obj) throws JSONException {
		NewsResponseList list = new NewsResponseList();
		// getInt and getJSONArray throw JSONException when a key is missing, so a page without
		// them fails as a whole.
		list.totalPages = obj.getInt("totalPages");
		JSONArray array = obj.getJSONArray("content");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			for (String key : new String[]{"id", "title", "des", "smallPic", "startTime", "endTime", "address", "auth", "up", "down"}) {
				// optString turns absent keys into "" and numbers or booleans into their text, so
				// each map has all ten keys with string values.
				map.put(key, item.optString(key));
			}
			list.content.add(map);
		}
		return list;
	}
}
