/*
 * Paged news list with pull-to-refresh and load-more. onRefresh and onLoad set currentPage and
 * start a LongTimeTask, which fetches that page in the background and parses its rows. On the main
 * thread onPostExecute copies the rows into pageList; getData reshapes them, and handler either
 * replaces (what 0) or appends to (what 1) list, the backing list the adapter shares. On page 1
 * the adapter collects the first three image URLs for the Kanner banner. Tapping a row opens
 * ZiXunXiangQing_Activity with the row's id, counts and title, and onResume reloads from page 1
 * each time the screen returns.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drarazo.aiyixingap.R;

import http.HttpClient_;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AutoListView;
import utils.CustomProgressDialog;
import utils.ImageListener;
import utils.Kanner;
import utils.Options;

public class Zixun_ extends ActionBarActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener{

	private AutoListView autoListView;
	private ListViewAdapter adapter;
	/**
	 * The adapter holds this same object, so it is only changed in place with clear and addAll and
	 * is never reassigned.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private int currentPage = 1;
	/**
	 * Set from each reply's "totalElements"; onLoad keeps paging while currentPage is below it. It
	 * stays 0 until the first reply arrives, so a load-more before then shows the last-page toast.
	 */
	private int pagesize;
	/**
	 * The page number is not part of this string; it is passed separately to doGet.
	 */
	private String url = "page/HealthConsult/1267659839?page=";
	private List<Map<String, Object>> pageList;
	private ImageButton back;
	public String hh;
	private ImageLoader imageLoader;
	private ImageListener animateFirstListener;
	private DisplayImageOptions options;
	private Kanner kanner;
	private CustomProgressDialog progressDialog;
	private String imgurl1,imgurl2,imgurl3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixun_activity);
		autoListView = (AutoListView) findViewById(R.id.refreshlistview);
		back = (ImageButton) findViewById(R.id.fanhui);
		imageLoader = ImageLoader.getInstance();//图片加载器
		animateFirstListener = new ImageListener();
		options = Options.getListOptions();
		kanner = (Kanner) findViewById(R.id.kanner);
		adapter = new ListViewAdapter(this, list);
		autoListView.setAdapter(adapter);
		autoListView.setOnRefreshListener(this);
		autoListView.setOnLoadListener(this);
		pageList = new ArrayList<Map<String, Object>>();

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Closed by the handler when the first page arrives; the first load itself is started by
		// onResume.
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("正在加载中...");
		progressDialog.show();

		autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Zixun_.this, ZiXunXiangQing_Activity.class);
				// Subtracting 1 turns the view position into a list index, so position 1 opens
				// list.get(0).
				intent.putExtra("uil", (String) list.get(position - 1).get("id"));
				intent.putExtra("up", (String) list.get(position - 1).get("up"));
				intent.putExtra("down", (String) list.get(position - 1).get("down"));
				intent.putExtra("title", (String) list.get(position - 1).get("title"));
				startActivity(intent);
			}
		});
	}
	@Override
	public void onRefresh() {
		list.clear();
		pageList.clear();
		adapter.notifyDataSetChanged();
		currentPage = 1;
		loadData(0);
	}

	@Override
	public void onLoad() {
		pageList.clear();

		// currentPage is raised before the task runs because the task reads it. Example with
		// pagesize 3: loads fetch pages 2 and 3, and the next attempt shows the toast.
		if (currentPage < pagesize) {
			currentPage ++;
			loadData(1);
		}else {
			Toast.makeText(getApplicationContext(), "已经到了最后一页", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * what selects the handler branch: 0 replaces the list and 1 appends to it.
	 */
	private void loadData(int what) {
		LongTimeTask longTimeTask = new LongTimeTask();
		longTimeTask.what = what;
		longTimeTask.execute();
	}

	/**
	 * case 0 records the row count in item; case 1 scrolls to item, the first new row, then adds
	 * the page size to it. Example: 10 rows plus 10 more selects position 10, and item becomes 20.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<Map<String, Object>> result = (List<Map<String, Object>>) msg.obj;
			switch (msg.what) {
				case 0:
					autoListView.onRefreshComplete();
					// Cleared again because onRefresh's clear and this reply are separated by the
					// network round trip.
					list.clear();
					list.addAll(result);
					item =result.size();
					break;
				case 1:
					autoListView.onLoadComplete();
					list.addAll(result);
					autoListView.setSelection(item);
					item =  item + result.size();
					break;
			}
			autoListView.setResultSize(result.size());
			adapter.notifyDataSetInvalidated();
			// Called after every reply; only the first call closes the dialog opened in onCreate.
			progressDialog.dismiss();
		}
	};
	private int item;

	/**
	 * Copies pageList into new maps and renames "url" to "tpurl", giving the message its own list
	 * that is unaffected when pageList is cleared later.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<>();
		for(int i=0;i<pageList.size();i++){
			Map<String, Object> map = new HashMap<>();
			map.put("id", pageList.get(i).get("id"));
			map.put("up", pageList.get(i).get("up"));
			map.put("down", pageList.get(i).get("down"));
			map.put("title", pageList.get(i).get("title"));
			map.put("des", pageList.get(i).get("des"));
			map.put("createTime", pageList.get(i).get("createTime"));
			map.put("tpurl", pageList.get(i).get("url"));
			list.add(map);
		}
		return list;
	}

	private class ListViewAdapter extends BaseAdapter {
		private List<Map<String, Object>> list;
		private Context context;

		public ListViewAdapter(Context context, List<Map<String, Object>> list) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId are placeholders; the click handler reads list directly
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A recycled row keeps its looked-up views in the tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item, null);

				holder.img = (ImageView)convertView.findViewById(R.id.img);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.des = (TextView) convertView.findViewById(R.id.didian);
				holder.createTime = (TextView)convertView.findViewById(R.id.createTime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			imageLoader.displayImage((String) list.get(position).get("tpurl"), holder.img, options, animateFirstListener);
			// On page 1 the URLs of rows 0–2 are captured as they are bound, and binding row 2
			// builds the banner. This assumes rows 0 and 1 were bound first. With fewer than three
			// rows the banner is never set.
			if (currentPage==1){
			if (position == 0){
				imgurl1=(String) list.get(position).get("tpurl");
			}
			if (position == 1){
				imgurl2=(String) list.get(position).get("tpurl");
			}
			if (position == 2){
				imgurl3=(String) list.get(position).get("tpurl");
				init();
			}//获取轮播图地址
			}

			holder.title.setText((String) list.get(position).get("title"));
			holder.des.setText((String) list.get(position).get("des"));
			holder.createTime.setText((String) list.get(position).get("createTime"));

			return convertView;
		}

		private class ViewHolder {
			ImageView img;
			TextView title,des,createTime;

		}
	}
	/**
	 * initend makes this run once per activity instance, so later refreshes leave the banner
	 * unchanged.
	 */
	public void init() {
		if (!initend){
		kanner.setImagesUrl(new String[]{imgurl1,imgurl2,imgurl3});
		initend = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy()
;
	}
	@Override
	protected void onResume() {
		// list is set when the field is declared and is never reassigned, so each resume,
		// including the first, triggers a full refresh back to page 1.
		if(list != null){
			this.onRefresh();
		}
		super.onResume();
	}
	/**
	 * Fetches and parses one page off the main thread; what is set by loadData before execute.
	 */
	private class LongTimeTask extends AsyncTask<Void, Void, JSONObject> {

		private int what;
		// 这一页的行在后台读出，回到主线程再放进pageList
		private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

		@Override
		protected JSONObject doInBackground(Void... params) {

			String result = null;
			HttpClient_ httpClient = new HttpClient_();
			String response = null;
			try {
				// The page number is read from currentPage at run time; an IOException leaves
				// response null.
				response = httpClient.doGet(url, String.valueOf(currentPage));
			} catch (IOException e) {
				e.printStackTrace();
			}
			String json = removeBOM(response);
			// nothing to parse when the request failed
			if (json == null) {
				return null;
			}
			try {
				JSONObject object = new JSONObject(json);
				// "content" carries the row array, which is read as a string and parsed again
				// below.
				result = object.getString("content");
				pagesize = object.getInt("totalElements");
				JSONArray jsonArray = new JSONArray(result);
				//获取list
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject temp = jsonArray.getJSONObject(i);
					Map<String, Object> newsMap = new HashMap<String, Object>();
					newsMap.put("up", temp.getString("up"));
					newsMap.put("down", temp.getString("down"));
					newsMap.put("id", temp.getString("id"));
					newsMap.put("title", temp.getString("title"));
					newsMap.put("des", temp.getString("des"));
					newsMap.put("url", temp.getString("smallPic"));
					// createTime is epoch milliseconds and is formatted as a yyyy-MM-dd date in
					// the device's default time zone.
					newsMap.put("createTime", sdf.format(new Date(temp.getLong("createTime"))));
					rows.add(newsMap);
				}
			} catch (JSONException e) {
				// Rows parsed before the failing element stay in rows and are still shown.
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the main thread. A message is sent even when nothing was parsed, so the refresh
		 * or load state is still completed and the dialog is still dismissed.
		 */
		protected void onPostExecute(JSONObject result) {

			Message msg = handler.obtainMessage();
			msg.what = what;
			// 只留这一次回复的行
			pageList.clear();
			pageList.addAll(rows);
			msg.obj = getData();
			handler.sendMessage(msg);
		}
	}

	/**
	 * Strips one leading U+FEFF byte order mark so JSON parsing starts at the first real
	 * character; null and empty input are returned unchanged.
	 */
	public static final String removeBOM(String data) {
		if (TextUtils.isEmpty(data)) {
			return data;
		}

		if (data.startsWith("\ufeff")) {
			return data.substring(1);
		} else {
			return data;
		}
	}

	/**
	 * Set by init after the banner is filled the first time.
	 */
	private boolean initend = false;
}
