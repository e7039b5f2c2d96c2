/*
 * Shows a paged list of items in a pull-to-refresh AutoListView and opens
 * HuoDong_xiangqing_Activity for a tapped row. Each LongTimeTask requests page Ename through
 * HttpClient_.doGet and parses the "content" array into rows off the main thread. On the main
 * thread it then copies them into cunlist, reshapes them with getData() and posts them to handler.
 * The handler replaces list when msg.what is 0 (first load or refresh) and appends when it is 1
 * (load more), then invalidates the adapter, which reads the same list object. onRefresh restarts
 * at page 1, and onLoad advances Ename while it is below pagesize.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drarazo.aiyixingap.R;
import com.drarazo.aiyixingap.frament.JiaoyouFragment;

import http.HttpClient_;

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

import utils.AutoListView;
import utils.ImageListener;
import utils.Options;
import utils.PanDuan;

public class Huwai extends JiaoyouFragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private View view;
	private AutoListView rListView;
	private ListViewAdapter adapter;
	/**
	 * Backing list shared by reference with the adapter, so it is changed on the main thread and
	 * followed by a notify call, as the handler and onRefresh do.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Holds only the rows of the latest reply; onPostExecute clears it before adding.
	 */
	private List<Map<String, Object>> cunlist;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageListener animateFirstListener;
	/**
	 * Set from the reply's "totalElements". onLoad requests another page only while Ename is below
	 * it, and its starting 0 blocks load-more until a reply has been parsed.
	 */
	private int pagesize;
	/**
	 * 1-based page number sent with each request; onRefresh resets it to 1.
	 */
	private int Ename = 1;
	public String hh;
	/**
	 * Rows shown so far, used to scroll to the first new row after an append.
	 */
	private int item;
	private Bitmap bitmap;
	private String LogName=PanDuan.LoginName;
	private ImageButton fanhui;

	/**
	 * Path passed to doGet together with the page number.
	 */
	private String leixing="news/pagesta/46971?page=";
	private String string;
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		// The view is inflated once per fragment instance and reused. When onCreateView runs again
		// it is first removed from its old parent, since Android throws IllegalStateException when
		// adding a view that already has one.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = View.inflate( qingChunJiaoYou_activity,R.layout.activity_wo_de__fu_wu, null);
		// 允许在主线程访问网络
				if (Build.VERSION.SDK_INT > 9) {  
				    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  
				    StrictMode.setThreadPolicy(policy);  
				}  
				imageLoader = ImageLoader.getInstance();
				animateFirstListener = new ImageListener();
				options = Options.getListOptions();
				rListView = (AutoListView)view.findViewById(R.id.refreshlistview);
				System.out.println("------PANDuan-----"+PanDuan.SESSIONID);
				// The first task keeps what at 0, so its rows go through the handler's replace
				// branch.
				LongTimeTask madoqia = new LongTimeTask();
				madoqia.execute();
				adapter = new ListViewAdapter(getActivity(), list);
				rListView.setAdapter(adapter);
				rListView.setOnRefreshListener(this);
				rListView.setOnLoadListener(this);
				cunlist = new ArrayList<Map<String, Object>>();
				rListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						Intent intent=new Intent(getActivity(),HuoDong_xiangqing_Activity.class);
						// Row positions are one ahead of list indexes, so position 1 opens element
						// 0. The extra keys match those read by HuoDong_xiangqing_Activity, with
						// "tpurl" passed as "tp" and "id" as "uil".
						intent.putExtra("uil",(String)list.get(i-1).get("id"));
						intent.putExtra("title",(String)list.get(i-1).get("title"));
						intent.putExtra("startTime",(String)list.get(i-1).get("startTime"));
						intent.putExtra("endTime",(String)list.get(i-1).get("endTime"));
						intent.putExtra("tp",(String)list.get(i-1).get("tpurl"));
						intent.putExtra("auth",(String)list.get(i-1).get("auth"));
						intent.putExtra("address",(String)list.get(i-1).get("address"));
						startActivity(intent);
					}
				});
			}
			return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("--------------------------CanYuHuoDong---------onStart-----------");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		System.out.println("--------------------------CanYuHuoDong-------onSaveInstanceState-------------");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("--------------------------CanYuHuoDong---------onCreate-----------");
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("--------------------------CanYuHuoDong---------onResume-----------");
	}

	private class ListViewAdapter extends BaseAdapter {
		private List<Map<String, Object>> list;
		private ViewHolder holder;
		private Context context;
		public ListViewAdapter(Context context,List<Map<String, Object>> list) {
			super();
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
			// A row layout is inflated only when no recycled view is offered; its views are found
			// once and kept in the tag's ViewHolder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.huodongliebiao_item,null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.startTime = (TextView) convertView.findViewById(R.id.shijian);
				holder.didian = (TextView) convertView.findViewById(R.id.didian);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			imageLoader.displayImage((String) list.get(position).get("tpurl"),holder.img, options, animateFirstListener);
			String start = (String) list.get(position).get("startTime");
			Calendar cstart;
			cstart = Calendar.getInstance();
			// "startTime" is epoch milliseconds as a string, shown as "yyyy-MM-dd HH:mm" in the
			// device's default time zone.
			cstart.setTimeInMillis(Long.valueOf(start));
			// 格式化时间
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			df.format(cstart.getTime());
			System.out.println("shjian---------" + df.format(cstart.getTime()));
			holder.title.setText((String) list.get(position).get("title"));
			holder.startTime.setText(df.format(cstart.getTime()));
			holder.didian.setText((String) list.get(position).get("address"));
			return convertView;
		}

		private class ViewHolder {
			ImageView img;
			TextView title;
			TextView startTime;
			TextView didian;
			TextView renshu;
		}
	}

	/**
	 * Each load builds a new task because an AsyncTask instance can run only once; what 0 means
	 * replace and 1 means append.
	 */
	private void loadData(int what) {
		LongTimeTask madoqia = new LongTimeTask();
		madoqia.what = what;
		madoqia.execute();
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			List<Map<String, Object>> result = (List<Map<String, Object>>) msg.obj;
			switch (msg.what) {
				case 0:
					rListView.onRefreshComplete();
					list.clear();
					list.addAll(result);
					item = result.size();
					break;
				case 1:
					rListView.onLoadComplete();
					list.addAll(result);
					// Selection uses item before it grows, landing on the first new row. With 10
					// rows and a page of 10, the list goes to 20, the selection to 10 and item to
					// 20.
					rListView.setSelection(item);
					item = item + result.size();
					System.out.println("-------------有没有" + cunlist.size());
					break;
			}
			rListView.setResultSize(result.size());
			System.out.println("------------到底多少条--------------"+result.size());
			adapter.notifyDataSetInvalidated();
		}
	};

	@Override
	public void onRefresh() {
		// Clearing and notifying here empties the screen at once, before the new page-1 reply
		// arrives.
		list.clear();
		cunlist.clear();
		adapter.notifyDataSetChanged();
		Ename= 1;
		loadData(0);
		System.out.println("-------------这是下拉刷新");
	}

	@Override
	public void onLoad() {
		cunlist.clear();
		// With pagesize 3, loads raise Ename to 2 and then 3, after which nothing more is
		// requested.
		if (Ename < pagesize) {
			Ename++;
			loadData(1);
			System.out.println("-------------这是上拉加载");
		}
	}

	private class LongTimeTask extends AsyncTask<Void, Void, JSONObject> {
		private int what;
		// 这一页的行在后台读出，回到主线程再放进cunlist
		private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		@Override
		protected JSONObject doInBackground(Void... params) {
			HttpClient_ httpClient = new HttpClient_();
			String response = null;
			try {
				// If a field is missing, JSONException stops the loop below and only the rows
				// parsed before it are delivered.
				response = httpClient.doGet(leixing, String.valueOf(Ename));
			} catch (IOException e) {
				e.printStackTrace();
			}
			String json = removeBOM(response);
			try {
				JSONObject object = new JSONObject(json);
				String jsons = object.getString("content");
				pagesize = object.getInt("totalElements");
				JSONArray jsonArray = new JSONArray(jsons);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject filenalyuan = jsonArray.getJSONObject(i);
					Map<String, Object> cun = new HashMap<String, Object>();
					cun.put("id", filenalyuan.getString("id"));
					cun.put("title", filenalyuan.getString("title"));
					// "smallPic" is stored as "url" here and renamed to "tpurl" by getData().
					cun.put("url", filenalyuan.getString("smallPic"));
					cun.put("startTime", filenalyuan.getString("startTime"));
					cun.put("endTime", filenalyuan.getString("endTime"));
					cun.put("address", filenalyuan.getString("address"));
					cun.put("auth", filenalyuan.getString("auth"));
					// Rows collect in this task's rows. The task returns null, and onPostExecute
					// adds them to cunlist and reads them through getData().
					rows.add(cun);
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
			// getData() builds new maps in a new list, so the message's rows stay intact when a
			// later load clears cunlist.
			msg.obj = getData();
			handler.sendMessage(msg);

		}

	}
	/**
	 * Copies each cunlist row into the key set that the adapter and click handler read, renaming
	 * "url" to "tpurl".
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < cunlist.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", cunlist.get(i).get("id"));
			map.put("title", cunlist.get(i).get("title"));
			map.put("startTime", cunlist.get(i).get("startTime"));
			map.put("endTime", cunlist.get(i).get("endTime"));
			map.put("tpurl", cunlist.get(i).get("url"));
			map.put("address", cunlist.get(i).get("address"));
			map.put("auth",cunlist.get(i).get("auth"));
			list.add(map);
			System.out.println("--------GetData里面-------"+ cunlist.get(i).get("id"));
		}
		return list;
	};

	/**
	 * 去除掉String中的UTF-8 BOM，<br>
	 * 如果不去除掉BOM，初始的几个字节（U+FEFF）会以char形式保留在String中，影响正常业务<br>
	 *
	 * @param data 可能含有BOM的字符串
	 * @return 去除掉BOM后的字符串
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
}
