/*
 * Shows a paged list of entries with pull-to-refresh and load-more. Each LongTimeTask fetches page
 * Ename through HttpClient_, strips a leading BOM, stores totalPages in pagesize and parses the
 * content array into rows. Back on the main thread it copies those rows into cunlist, and getData
 * turns them into display maps. A Message tagged 0 (refresh) or 1 (load) then goes to handler,
 * which replaces or extends list and tells the adapter to redraw. Tapping a row opens
 * FuWu_XiangQing_Activity with that row's fields as extras.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.drarazo.aiyixingap.R;

import http.HttpClient_;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AutoListView;
import utils.Options;

public class ZhiYuanFuWu_Activity extends ActionBarActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private AutoListView rListView;
	// 创建适配器
	private ListViewAdapter adapter;
	/**
	 * Shared with ListViewAdapter by reference. The handler and onRefresh change it, and both
	 * notify the adapter afterwards.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Holds only the latest page's raw rows. It is filled in onPostExecute and cleared by
	 * onRefresh and onLoad.
	 */
	private List<Map<String, Object>> cunlist;
	/**
	 * Number of rows already shown; the load case uses it as the scroll target.
	 */
	private int item;
	/**
	 * totalPages from the latest response. It stays 0 until the first reply, so onLoad does
	 * nothing before then.
	 */
	private int pagesize;
	private ImageButton fanhui;
	/**
	 * Page number sent to the server, starting at 1.
	 */
	private int Ename = 1;
	protected String leixing = "page/VolunteerService/1267659839?page=";
	public List<Map<String, Object>> imagelist;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private String string;
	// 定义一个handler
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			// getData never returns null, so result is always a list, empty when the request
			// failed.
			List<Map<String, Object>> result = (List<Map<String, Object>>) msg.obj;
			switch (msg.what) {
			// 刷新
			case 0:
				rListView.onRefreshComplete();
				list.clear();
				list.addAll(result);
				item = result.size();
				break;
			// 加载
			case 1:
				rListView.onLoadComplete();
				list.addAll(result);
				// item still holds the count before this page, so the view jumps to the first new
				// row. With 10 rows shown and 10 more loaded, the selection is 10 and item becomes
				// 20.
				rListView.setSelection(item);
				item += result.size();
				System.out.println("-------------有没有" + cunlist.size());
				break;
			}// 在这里更新adapter
			rListView.setResultSize(result.size());

			System.out.println("------------到底多少条--------------"
					+ result.size());
			adapter.notifyDataSetInvalidated();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhi_yuan_fu_wu_);
		imageLoader = ImageLoader.getInstance();
		options = Options.getListOptions();
		rListView = (AutoListView) findViewById(R.id.refreshlistview);
		// The first fetch runs with what at its default of 0, so it is handled as a refresh. Its
		// onPostExecute runs on the main thread after onCreate returns, by which time adapter and
		// cunlist below exist.
		LongTimeTask task = new LongTimeTask();
		task.execute();
		FanHui();
		adapter = new ListViewAdapter(this, list);
		rListView.setAdapter(adapter);
		// 设置监听
		rListView.setOnRefreshListener(ZhiYuanFuWu_Activity.this);
		rListView.setOnLoadListener(ZhiYuanFuWu_Activity.this);
		cunlist = new ArrayList<Map<String, Object>>();

		FanHui();

		// 单击事件的监听
		rListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ZhiYuanFuWu_Activity.this,
						FuWu_XiangQing_Activity.class);
				// 传递数据
				intent.putExtra("uil", (String) list.get(position - 1).get("id"));
				intent.putExtra("up", (String) list.get(position - 1).get("up"));
				intent.putExtra("down",
						(String) list.get(position - 1).get("down"));
				intent.putExtra("title",
						(String) list.get(position - 1).get("title"));
				intent.putExtra("startTime",
						(String) list.get(position - 1).get("startTime"));
				intent.putExtra("endTime",
						(String) list.get(position - 1).get("endTime"));
				intent.putExtra("tp", (String) list.get(position - 1).get("tpurl"));
				intent.putExtra("auth", (String) list.get(position - 1).get("auth"));
				intent.putExtra("address", (String) list.get(position - 1).get("address"));
				startActivity(intent);
			}

		});
	}

	public void FanHui() {
		fanhui = (ImageButton) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_xue_xi_pei_xun_, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 异步线程获取数据
	 * 
	 */
	private class LongTimeTask extends
			AsyncTask<Void, Void, JSONObject> implements
			com.drarazo.aiyixingap.activity_.LongTimeTask {

		/**
		 * 0 makes the handler replace the list, 1 makes it append. loadData sets it before
		 * execute.
		 */
		private int what;
		// 这一页的行在后台读出，回到主线程再放进cunlist
		private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

		@Override
		protected JSONObject doInBackground(Void... params) {
			// 异步线程
			HttpClient_ httpClient = new HttpClient_();
			String page = String.valueOf(Ename);
			String doGet = null;
			try {
				doGet = httpClient.doGet(leixing, page);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A failed request still reaches onPostExecute, with no rows. For a refresh this
			// leaves the list empty.
			if (doGet == null) {
				return null;
			}

			String removeBOM = removeBOM(doGet);
			// 解析字符串
			try {
				JSONObject jsonObject = new JSONObject(removeBOM);
				String jsons = jsonObject.getString("content");
				// pagesize is written here on the worker thread and read by onLoad on the main
				// thread.
				pagesize = jsonObject.getInt("totalPages");
				JSONArray jsonArray = new JSONArray(jsons);
				// A missing field makes getString throw and ends the loop. Rows parsed before that
				// point are kept.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					// 新建一个Map集合
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", jsonObject2.getString("id"));
					map.put("up", jsonObject2.getString("up"));
					map.put("down", jsonObject2.getString("down"));
					map.put("title", jsonObject2.getString("title"));
					map.put("startTime", jsonObject2.getString("startTime"));
					map.put("endTime", jsonObject2.getString("endTime"));
					map.put("url", jsonObject2.getString("smallPic"));
					map.put("address", jsonObject2.getString("address"));
					map.put("auth", jsonObject2.getString("auth"));
					rows.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = handler.obtainMessage();
			msg.what = what;
			// 只留这一次回复的行
			cunlist.clear();
			cunlist.addAll(rows);
			msg.obj = getData();
			handler.sendMessage(msg);
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			return false;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			return false;
		}
	}

	private class ListViewAdapter extends BaseAdapter {
		private List<Map<String, Object>> list;
		private Context context;
		private ViewHolder holder;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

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
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder is created once per inflated row and stored as its tag. Recycled views
			// reuse it instead of calling findViewById again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.xuexipeixun_item, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.imgxuexi);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.startTime = (TextView) convertView
						.findViewById(R.id.startTime);
				holder.endTime = (TextView) convertView
						.findViewById(R.id.endTime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String start = (String) list.get(position).get("startTime");
			String end = (String) list.get(position).get("endTime");

			Calendar cstart = Calendar.getInstance();
			// Times are epoch milliseconds held as strings; Long.valueOf throws
			// NumberFormatException on a non-numeric value. Dates are formatted in the device's
			// default time zone, so "0" shows 1970-01-01 under UTC.
			cstart.setTimeInMillis(Long.valueOf(start));

			Calendar eend = Calendar.getInstance();
			eend.setTimeInMillis(Long.valueOf(end));

			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			// 得到年月日
			String s1 = df.format(cstart.getTime());
			String e1 = df.format(eend.getTime());
			System.out.println("shjian---------" + df.format(cstart.getTime()));
			// 给ListView赋值
			holder.title.setText((String) list.get(position).get("title"));
			holder.startTime.setText(df.format(cstart.getTime()));
			holder.endTime.setText(df.format(eend.getTime()));
			// 加载图片
			imageLoader.displayImage((String) list.get(position).get("tpurl"), holder.img,
					Options.getListOptions(), animateFirstListener);
			return convertView;
		}

		// 定义一个内部类
		private class ViewHolder {
			ImageView img;
			TextView title;
			TextView startTime;
			TextView endTime;
		}

		private class AnimateFirstDisplayListener extends
				SimpleImageLoadingListener {

			/**
			 * Records each URI whose image has finished loading, so each picture fades in over 500
			 * ms only the first time. Later displays of the same URI, for example after scrolling
			 * back, appear at once.
			 */
			final List<String> displayedImages = Collections
					.synchronizedList(new LinkedList<String>());

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				}
			}

		}
	}

	// 创建一个方法用来存放数据
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Only a build of page 1 gives imagelist a fresh empty list. Nothing adds to it here; what
		// matters is that it becomes non-null, which lets onResume refresh.
		if (Ename == 1) {
			imagelist = new ArrayList<Map<String, Object>>();
		}
		for (int i = 0; i < cunlist.size(); i++) {
			// 新建一个Map集合
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("up", cunlist.get(i).get("up"));
			map.put("down", cunlist.get(i).get("down"));
			map.put("id", cunlist.get(i).get("id"));
			map.put("title", cunlist.get(i).get("title"));
			map.put("startTime", cunlist.get(i).get("startTime"));
			map.put("endTime", cunlist.get(i).get("endTime"));
			// url is renamed to tpurl here; both the adapter and the item click read tpurl.
			map.put("tpurl", cunlist.get(i).get("url"));
			map.put("address", cunlist.get(i).get("address"));
			map.put("auth", cunlist.get(i).get("auth"));
			list.add(map);
			System.out.println("--------GetData里面-------"
					+ cunlist.get(i).get("id"));
		}
		return list;
	}

	/**
	 * 下拉刷新
	 * 
	 */
	@Override
	public void onRefresh() {
		// The old rows are cleared and the adapter notified at once, so they disappear before the
		// new page arrives. Ename then restarts at page 1.
		list.clear();
		if (imagelist != null) {
			imagelist.clear();
		}
		cunlist.clear();
		adapter.notifyDataSetChanged();
		Ename = 1;
		loadData(0);
		System.out.println("-------------这是下拉刷新");
	}

	private void loadData(int i) {
		LongTimeTask longTimeTask = new LongTimeTask();
		longTimeTask.what = i;
		longTimeTask.execute();
	}

	// 上拉加载
	@Override
	public void onLoad() {
		cunlist.clear();
		// For example, with pagesize 3, Ename goes 1→2→3, and further pulls do nothing.
		if (Ename < pagesize) {
			Ename++;// 下一页加1
			loadData(1);
			System.out.println("-------------这是上拉加载");
		}
	}

	// 移除字符串开头的BOM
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

	@Override
	protected void onResume() {
		// 适配器的下拉刷新
		if (imagelist != null) {
			onRefresh();
		}
		super.onResume();
	}
}
