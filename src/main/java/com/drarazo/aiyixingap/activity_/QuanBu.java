/*
 * Shows a paged list of activities fetched from the server, with pull-down refresh and pull-up
 * loading of more pages. A LongTimeTask fetches the page numbered by Ename on a background thread
 * and parses each JSON row into a map. Back on the main thread it replaces cunlist with those
 * rows, and getData copies them into display maps. The handler then either replaces list with
 * those maps or appends them to it, depending on the task's what code. The adapter reads list
 * directly, and tapping a row opens HuoDong_xiangqing_Activity with that row's fields as extras.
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

public class QuanBu extends JiaoyouFragment implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private AutoListView rListView;
	/**
	 * Rows currently shown. The adapter keeps this same list object, so it must be changed in
	 * place with clear and addAll, never reassigned, or the adapter would keep showing the old
	 * list.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Holds only the rows of the latest response, keyed as parsed (url rather than tpurl); it is
	 * refilled in onPostExecute and emptied by onRefresh and onLoad.
	 */
	private List<Map<String, Object>> cunlist;
	private Bitmap bitmap;
	private View view;
	/**
	 * Running count of rows loaded so far, used as the scroll target when appending. Example:
	 * after a refresh of 10 rows it is 10; appending 10 more selects position 10 and sets it to
	 * 20.
	 */
	private int item;
	/**
	 * Set from totalElements of each response and compared with Ename in onLoad as the limit for
	 * requesting another page.
	 */
	private int pagesize;
	// 页数
	private int Ename = 1;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	// image监听器
	private ImageListener animateFirstListener;
	private ListViewAdapter adapter;
	private String LogName = PanDuan.LoginName;
	/**
	 * PanDuan.unitid is read once, when the fragment object is created; the page number is passed
	 * separately as the second argument of doGet.
	 */
	private String leixing = "pageorg/QingChunJiaoYou/" + PanDuan.unitid
			+ "?page=";
	public String hh;
	private String string;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// The view is built once and kept in a field. On later calls it is first detached from its
		// old parent, because Android refuses to attach a view that already has a parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = View.inflate(qingChunJiaoYou_activity,
					R.layout.activity_wo_de__fu_wu, null);
			if (Build.VERSION.SDK_INT > 9) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(policy);

			}
			imageLoader = ImageLoader.getInstance();
			animateFirstListener = new ImageListener();
			options = Options.getListOptions();

			rListView = (AutoListView) view.findViewById(R.id.refreshlistview);
			// 长时间获取网络数据
			LongTimeTask longTimeTask = new LongTimeTask();
			longTimeTask.execute();

			// 转入listview
			adapter = new ListViewAdapter(getActivity(), list);
			// 转入listview里
			rListView.setAdapter(adapter);
			// 监听

			rListView.setOnRefreshListener(this);
			rListView.setOnLoadListener(this);

			// 存放数据:抓取
			cunlist = new ArrayList<Map<String, Object>>();

			// 设置listview的触屏事件
			rListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// 给listview添加一个活动详情的activity
					Intent intent = new Intent(getActivity(),
							HuoDong_xiangqing_Activity.class);
					// Every extra is read from list at position - 1. The id goes out under the key
					// uil and the picture URL under tp.
					intent.putExtra("uil", (String) list.get(position - 1)
							.get("id"));
					intent.putExtra("title", (String) list.get(position - 1)
							.get("title"));
					intent.putExtra("startTime",
							(String) list.get(position - 1).get("startTime"));
					intent.putExtra("endTime",
							(String) list.get(position - 1).get("endTime"));
					intent.putExtra("tp",
							(String) list.get(position - 1).get("tpurl"));
					intent.putExtra("auth",
							(String) list.get(position - 1).get("auth"));
					intent.putExtra("address",
							(String) list.get(position - 1).get("address"));
					startActivity(intent);

				}
			});
		}

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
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

	/**
	 * Bound to the looper of the thread that constructs the fragment. It receives the display rows
	 * built in onPostExecute, and msg.what selects replacing (0) or appending (1).
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// 取传递值
			List<Map<String, Object>> result = (List<Map<String, Object>>) msg.obj;// 拿到传过来的值

			// 我下拉刷新传递的是0 我上拉加载传递的是1
			switch (msg.what) {
			// On refresh, list becomes exactly this page and item restarts at the page size.
			case 0:// 清空原有数据作清理剩余
				rListView.onRefreshComplete();
				list.clear();
				list.addAll(result);
				item = result.size();
				break;
			case 1:// 不清空原有数据开始增加
				rListView.onLoadComplete();
				list.addAll(result);
				// Selects the first new row, whose index equals the number of rows held before
				// this append.
				rListView.setSelection(item);// 设置跳转到哪一条
				item = item + result.size();
				System.out.println("-------------有没有" + cunlist.size());

				break;
			}
			rListView.setResultSize(result.size());// 去判断还有没有
			System.out.println("------------到底多少条--------------"
					+ result.size());
			adapter.notifyDataSetInvalidated();
			}

	};

	/**
	 * A new task is needed on every call because an AsyncTask instance can run only once. what
	 * must be set before execute so that onPostExecute forwards it to the handler.
	 */
	private void loadData(int what) {
		LongTimeTask longTimeTask = new LongTimeTask();
		longTimeTask.what = what;
		longTimeTask.execute();
	}

	@Override
	public void onRefresh() {
		// 下拉
		list.clear();// 清理自定义类内容
		cunlist.clear();// 清理List内容
		adapter.notifyDataSetChanged();
		Ename = 1;
		loadData(0);
		System.out.println("-------------这是下拉刷新");
	}

	@Override
	public void onLoad() {
		// 上拉
		// 上极限设置
		cunlist.clear();
		// Another page is requested only while Ename is below pagesize; otherwise the call just
		// clears cunlist.
		if (Ename < pagesize) {
			Ename += 1;
			loadData(1);
			System.out.println("-------------这是上拉加载");
		}
	}

	/**
	 * 
	 * 获取数据
	 * */
	private List<Map<String, Object>> getData() {
		// Copies every row of cunlist into a new map with the same keys, except that url is stored
		// as tpurl, the key getView and the item click read.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < cunlist.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", cunlist.get(i).get("id"));
			map.put("title", cunlist.get(i).get("title"));
			map.put("startTime", cunlist.get(i).get("startTime"));
			map.put("endTime", cunlist.get(i).get("endTime"));

			map.put("tpurl", cunlist.get(i).get("url"));
			map.put("address", cunlist.get(i).get("address"));
			map.put(
					"auth",
					cunlist.get(i).get("auth")
					);

			list.add(map);
			System.out.println("--------GetData里面-------"
					+ cunlist.get(i).get("id"));
		}
		return list;
	}

	// 长时间获取网络数据
	private class LongTimeTask extends AsyncTask<Void, Void, JSONObject> {
		/**
		 * Message code passed on to the handler: 0 replaces the list and 1 appends to it. It
		 * defaults to 0.
		 */
		private int what;
		// 这一页的行在后台读出，回到主线程再放进cunlist
		private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

		@Override
		protected JSONObject doInBackground(Void... arg0) {
			HttpClient_ httpClient = new HttpClient_();
			// Ename is read when the background work starts, so the page fetched is whatever
			// onRefresh or onLoad set before starting the task.
			String page = String.valueOf(Ename);
			String ijson = null;
			try {
				ijson = httpClient.doGet(leixing, page);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			String json = removeBOM(ijson);
			String jsons;
			JSONObject jsonobject;
			try {
				jsonobject = new JSONObject(json);
				// getString returns the content array as text, which is parsed again with
				// JSONArray below.
				jsons = jsonobject.getString("content");

				// 自定义存放列表,方便再原有的基础上上拉加载
				// 获得页面总条数
				pagesize = jsonobject.getInt("totalElements");

				JSONArray ja = new JSONArray(jsons);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject js = ja.getJSONObject(i);
					Map<String, Object> cun = new HashMap<String, Object>();
					// Each field is read with getString, so a row missing any key throws and ends
					// the loop. Rows added before that point are kept and still shown.
					cun.put("id", js.getString("id"));
					cun.put("title", js.getString("title"));
					cun.put("url", js.getString("smallPic"));
					// 约定开始时间
					cun.put("startTime", js.getString("startTime"));
					// 约定结束时间
					cun.put("endTime", js.getString("endTime"));
					// 约定地址
					cun.put("address", js.getString("address"));
					cun.put("auth", js.getString("auth"));
					rows.add(cun);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The return value goes unused; the parsed rows reach onPostExecute through the rows
			// field.
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject response) {

			Message msg = handler.obtainMessage();
			msg.what = what;
			// 只留这一次回复的行
			cunlist.clear();
			cunlist.addAll(rows);
			// getData reads cunlist, so cunlist must be refilled before this call.
			msg.obj = getData();
			handler.sendMessage(msg);
		}

	}

	/**
	 * Returns null or empty input unchanged and strips only one leading byte-order mark character.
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

	// 生成Listview
	private class ListViewAdapter extends BaseAdapter {
		/**
		 * This is the same object as the fragment's list, so the handler's edits appear after the
		 * adapter is notified.
		 */
		private List<Map<String, Object>> list;
		private Context context;
		private ViewHolder holder;

		// 构造方法
		public ListViewAdapter(Context context,
				List<Map<String, Object>> list) {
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

			// A row layout is inflated only when no recycled view is offered. Its child views are
			// kept in a ViewHolder tag, so findViewById runs once per row view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.huodongliebiao_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.startTime = (TextView) convertView.findViewById(R.id.shijian);
				holder.didian = (TextView) convertView.findViewById(R.id.didian);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 列表图片显示

			imageLoader.displayImage(
					(String) list.get(position).get("tpurl"), holder.img,
					options, animateFirstListener);
			// 转成Calendar
			String di = (String) list.get(position).get("startTime");
			Calendar cal = Calendar.getInstance();
			// startTime holds epoch milliseconds as text and is formatted in the device time zone;
			// under UTC, "0" gives 1970-01-01 00:00. A non-numeric value throws
			// NumberFormatException.
			cal.setTimeInMillis(Long.valueOf(di));
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			df.format(cal.getTime());
			// 开始时间shijian
			System.out.println("shjian---------" + df.format(cal.getTime()));

			holder.title.setText((String) list.get(position).get("title"));
			holder.startTime.setText(df.format(cal.getTime()));
			holder.didian.setText((String) list.get(position).get("address"));

			return convertView;

		}

		private class ViewHolder {
			ImageView img;

			TextView title;
			// 报名开始时间
			TextView startTime;
			TextView renshu;
			// 地点
			TextView didian;
		}
	}

	@Override
	public void onDestroyOptionsMenu() {
		super.onDestroyOptionsMenu();
	}
}
