/*
 * Fetches the first page of a service listing over HTTP and fills the title, date range, picture
 * and click target for entries 0 and 1. onCreateView starts LongTimeTask1, which parses the
 * response's "content" array into cunlist1 off the UI thread. When it finishes, getData1 copies
 * the entries into list1 and starts a Task1 per entry to download its small picture, and zxfw
 * fills the text slots. Each completed Task1 appends a one-key map to imagelist1 and calls
 * tupian1, which sets the images for list positions 0 and 1.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.aiyixingap.R;

import http.HttpClient_;
import http.ImageUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZX_one extends Fragment {
	/**
	 * Page number sent with the request; it stays 1 in the code shown, so only the first page is
	 * loaded.
	 */
	private int Ename = 1;
	private String leixing1 = "page/VolunteerService/1267659839?page=";
	/**
	 * cunlist1 receives parsed entries with the picture url on the background thread; list1 holds
	 * copies without the url for zxfw and the click listeners.
	 */
	private List<Map<String, Object>> cunlist1, list1 = new ArrayList<Map<String, Object>>();
	private Bitmap bitmap;
	/**
	 * Holds one map per finished download, key being the entry index as a string, in the order
	 * downloads complete.
	 */
	public List<Map<String, Object>> imagelist1;
	private String indexKey;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Recreated for each view so a new task starts from an empty list.
		cunlist1 = new ArrayList<Map<String, Object>>();

		LongTimeTask1 longTimeTask1 = new LongTimeTask1();
		longTimeTask1.execute();

		View view = inflater.inflate(R.layout.zuixinfuwu_01, container, false);
		return view;
	}

	/*
	 * 获取最新服务的内容基本信息
	 */
	private class LongTimeTask1 extends AsyncTask<Void, Void, JSONObject> {
		private int what;

		@Override
		protected JSONObject doInBackground(Void... voids) {

			HttpClient_ httpClient = new HttpClient_();

			String page = String.valueOf(Ename);

			String response = null;
			try {
				response = httpClient.doGet(leixing1, page);
			} catch (IOException e) {
				e.printStackTrace();
			}
			JSONObject result = null;
			try {
				// If any entry lacks one of the read keys, getString throws JSONException and
				// parsing stops; earlier entries remain in cunlist1 and are displayed.
				result = new JSONObject(response);
				String jsons = result.getString("content");

				JSONArray jsonArray = new JSONArray(jsons);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject temp = jsonArray.getJSONObject(i);
					Map<String, Object> cun = new HashMap<String, Object>();
					cun.put("id", temp.getString("id"));
					cun.put("title", temp.getString("title"));
					cun.put("up", temp.getString("up"));
					cun.put("down", temp.getString("down"));
					cun.put("startTime", temp.getString("startTime"));
					cun.put("endTime", temp.getString("endTime"));
					cun.put("url", temp.getString("smallPic"));

					cunlist1.add(cun);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Results reach onPostExecute through cunlist1, which is fully written before
			// onPostExecute runs on the UI thread.
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// 页面已经离开时不再更新
			if (getActivity() == null) {
				return;
			}
			list1 = getData1();
			zxfw();

		}

	}

	private List<Map<String, Object>> getData1() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		imagelist1 = new ArrayList<Map<String, Object>>();

		// Starts one download per entry before copying its fields; only indexes 0 and 1 are shown
		// by this fragment.
		for (int i = 0; i < cunlist1.size(); i++) {
			Task1 task1 = new Task1();
			task1.index = i;
			task1.url = (String) cunlist1.get(i).get("url");
			task1.execute();

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", cunlist1.get(i).get("id"));
			map.put("title", cunlist1.get(i).get("title"));
			map.put("up", cunlist1.get(i).get("up"));
			map.put("down", cunlist1.get(i).get("down"));
			map.put("startTime", cunlist1.get(i).get("startTime"));
			map.put("endTime", cunlist1.get(i).get("endTime"));
			list.add(map);
			System.out.println("--------GetData里面-------" + cunlist1.get(i).get("id"));
		}
		return list;
	}

	private void zxfw() {
		// Only positions 0 and 1 act; an empty list leaves both slots unchanged, and one entry
		// fills only the first.
		for (int i = 0; i < list1.size(); i++) {

			if (i == 0) {
				TextView zuixint = (TextView) getActivity().findViewById(R.id.zuixintitle01);
				zuixint.setText((String) list1.get(0).get("title"));

				String start = (String) list1.get(0).get("startTime");
				String end = (String) list1.get(0).get("endTime");

				Calendar cstart = Calendar.getInstance();
				// Both times are parsed as epoch milliseconds; a non-numeric value throws
				// NumberFormatException.
				cstart.setTimeInMillis(Long.valueOf(start));
				Calendar eend = Calendar.getInstance();
				eend.setTimeInMillis(Long.valueOf(end));
				DateFormat df = new SimpleDateFormat("yy.MM.dd");
				DateFormat edf = new SimpleDateFormat("MM.dd");
				TextView star1 = (TextView) getActivity().findViewById(R.id.startTime01);
				// Produces the shape yy.MM.dd-MM.dd, so the end date omits the year.
				star1.setText(df.format(cstart.getTime()) + "-" + edf.format(eend.getTime()));

				ImageButton imageButton1 = (ImageButton) getActivity().findViewById(R.id.zuix01);
				imageButton1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), Zuixin_FuWuActivity.class);
						// Values come from list1 at click time, after any later reassignment.
						intent.putExtra("id", (String) list1.get(0).get("id"));
						intent.putExtra("up", (String) list1.get(0).get("up"));
						intent.putExtra("down", (String) list1.get(0).get("down"));
						intent.putExtra("title", (String) list1.get(0).get("title"));
						startActivity(intent);
					}
				});
			}
			if (i == 1) {
				TextView zuixint2 = (TextView) getActivity().findViewById(R.id.zuixintitle02);
				zuixint2.setText((String) list1.get(1).get("title"));

				String start = (String) list1.get(1).get("startTime");
				String end = (String) list1.get(1).get("endTime");

				Calendar cstart = Calendar.getInstance();
				cstart.setTimeInMillis(Long.valueOf(start));
				Calendar eend = Calendar.getInstance();
				eend.setTimeInMillis(Long.valueOf(end));
				DateFormat df = new SimpleDateFormat("yy.MM.dd");
				DateFormat edf = new SimpleDateFormat("MM.dd");
				TextView start2 = (TextView) getActivity().findViewById(R.id.startTime02);
				start2.setText(df.format(cstart.getTime()) + "-" + edf.format(eend.getTime()));

				ImageButton imageButton2 = (ImageButton) getActivity().findViewById(R.id.zuix02);
				imageButton2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), Zuixin_FuWuActivity.class);
						intent.putExtra("id", (String) list1.get(1).get("id"));
						intent.putExtra("up", (String) list1.get(1).get("up"));
						intent.putExtra("down", (String) list1.get(1).get("down"));
						intent.putExtra("title", (String) list1.get(1).get("title"));
						startActivity(intent);
					}
				});
			}
		}
	}

	/*
	 * 图片加载
	 */

	class Task1 extends AsyncTask<String, Integer, String> {
		// 每个下载自己的图片
		private Bitmap bitmap;

		/**
		 * url and index are set before execute, since the task receives no parameters.
		 */
		private String url;
		private int index;

		@Override
		protected String doInBackground(String... strings) {
			// Each Task1 writes its own bitmap field.
			bitmap = ImageUtil.getHttpBitmap(url);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 页面已经离开时不再更新
			if (getActivity() == null) {
				return;
			}
			// indexKey is shared by every task and keeps the last completed task's index.
			indexKey = String.valueOf(index);
			Map<String, Object> mvp = new HashMap<String, Object>();
			mvp.put(indexKey, bitmap);
			imagelist1.add(mvp);
			tupian1();
		}
	}

	private void tupian1() {
		// Reads position 0 with key "0" and position 1 with key "1".
		for (int i = 0; i < imagelist1.size(); i++) {

			if (i == 0) {
				ImageView image1 = (ImageView) getActivity().findViewById(R.id.imgzuixin_011);
				image1.setImageBitmap((Bitmap) imagelist1.get(0).get("0"));
			}
			if (i == 1) {
				ImageView image2 = (ImageView) getActivity().findViewById(R.id.imgzuixin02);
				image2.setImageBitmap((Bitmap) imagelist1.get(1).get("1"));
			}
		}
	}

	/**
	 * Bitmap的回收
	 */
	@Override
	public void onDestroy() {
		// Tests for null and for an earlier recycle before recycling the fragment's own bitmap
		// field.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();

		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();

	}
}
