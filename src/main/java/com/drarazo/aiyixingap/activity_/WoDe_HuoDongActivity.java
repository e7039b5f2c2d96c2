/*
 * Shows the signed-in user's activity replies as a paged list with pull-to-refresh and load-more,
 * and sends a user with no session to the login screen. LongTimeTask fetches one page of eight
 * rows as a JSON array in the background. Its onPostExecute copies the rows into cunlist, getData
 * turns them into row maps and starts one Task per row to download the thumbnail, and the handler
 * merges the page into list, which the adapter shares. Paging state lives in Ename and pagesize;
 * thumbnails go into imagelist keyed by overall row index, which getView looks up. Tapping a row
 * opens the detail screen with that row's fields.
 */
package com.drarazo.aiyixingap.activity_;

import android.annotation.SuppressLint;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarazo.aiyixingap.Login;
import com.drarazo.aiyixingap.R;

import http.GetUtil;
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

import utils.AutoListView;
import utils.PanDuan;
import utils.util.CustomProgressDialog;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class WoDe_HuoDongActivity extends ActionBarActivity  implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {

	private CustomProgressDialog dialog;
	// Rows on screen; the same instance is handed to the adapter, so the handler's clear and
	// addAll on it change what the list shows.
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private AutoListView rListView;
	private ListViewAdapter adapter;
	// Highest page onLoad may request; it stays 0 until a page parses, so load-more before the
	// first reply does nothing.
	private int pagesize;
	private Bitmap bitmap;
	// Page number sent as the page parameter; onRefresh resets it to 1 and onLoad raises it.
	private int Ename = 1;// 服务器上数据
	// Rows of the latest reply only, replaced in LongTimeTask.onPostExecute.
	private List<Map<String, Object>> cunlist;
	// One single-entry map per finished download, with the overall row index as text for key and
	// the bitmap as value; getData makes a new list on page 1.
	public List<Map<String, Object>> imagelist = new ArrayList<Map<String, Object>>();
	private String LogName = PanDuan.LoginName;

	// Row count after the last handler update, used to scroll to where a new page begins.
	private int item;// ListView的条目
	public String hh;
	private ImageButton fanhui;
	// Holds the index text of the last finished image download.
	private String string;

	private String leixing=PanDuan.URL+"/api/newsreply/myReplay/QingChunJiaoYou";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wo_de__huo_dong);
		dialog = new CustomProgressDialog(WoDe_HuoDongActivity.this, "正在加载中",
				R.anim.frame);
		dialog.show();
		rListView = (AutoListView) findViewById(R.id.refreshlistview);
		System.out.println("------PANDuan-----" + PanDuan.SESSIONID);
		// The first page is only fetched when a session id exists; otherwise a toast is shown,
		// Login is opened and this activity finishes.
		if (PanDuan.SESSIONID == null) {
			Toast.makeText(WoDe_HuoDongActivity.this, "请登录", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(WoDe_HuoDongActivity.this, Login.class);
			startActivity(intent);
			WoDe_HuoDongActivity.this.finish();
		} else {// 多线程
			LongTimeTask longTimeTask = new LongTimeTask();
			longTimeTask.execute();
		}
		adapter = new ListViewAdapter(this, list);// adapter
		rListView.setAdapter(adapter);
		rListView.setOnRefreshListener(this);
		rListView.setOnLoadListener(this);
		// cunlist is created after the task is started; this works because onPostExecute, which
		// fills it, runs on the main thread only after onCreate returns.
		cunlist = new ArrayList<Map<String, Object>>();
		FanHui();
		rListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(WoDe_HuoDongActivity.this,
						HuoDong_xiangqing_Activity.class);
				// Positions are one higher than indexes in list, so position 1 maps to entry 0;
				// getItem returns null, so the row is read from list directly.
				intent.putExtra("uil", (String) list.get(position - 1).get("id"));
				intent.putExtra("title",
						(String) list.get(position - 1).get("title"));
				intent.putExtra("startTime",
						(String) list.get(position - 1).get("startTime"));
				intent.putExtra("endTime",
						(String) list.get(position - 1).get("endTime"));
				intent.putExtra("tp", (String) list.get(position - 1).get("tpurl"));
				startActivity(intent);

			}
		});

	}

	private void loadData(int what) {
		LongTimeTask longTimeTask = new LongTimeTask();
		longTimeTask.what = what;
		longTimeTask.execute();
	}

	public void onRefresh() {
		// Everything is emptied and the page reset to 1 before page 1 is fetched again; what 0
		// makes the handler replace list rather than append.
		list.clear();
		imagelist.clear();
		cunlist.clear();
		adapter.notifyDataSetChanged();
		Ename = 1;
		loadData(0);
		System.out.println("-------------这是下拉刷新");
	}

	@Override
	public void onLoad() {
		cunlist.clear();
		// Only fetches while Ename is below pagesize; after page 1 parses, pagesize is 2, so page
		// 2 is requested with what 1.
		if (Ename < pagesize) {
			Ename++;
			loadData(1);
			System.out.println("-------------这是上拉加载");
		}
	}

	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// On page 1 a fresh imagelist replaces the old one; later pages keep adding to it.
		if (Ename == 1) {
			imagelist = new ArrayList<Map<String, Object>>();
		}

		for (int i = 0; i < cunlist.size(); i++) {
			Task task = new Task();
			// Overall row index, assuming eight rows per page: page 2 with i = 3 gives (2-1)*8+3 =
			// 11, the position getView will look up.
			task.index = (Ename - 1) * 8 + i;
			task.url = (String) cunlist.get(i).get("url");

			// Each download runs on its own and finishes in no fixed order, which is why getView
			// searches imagelist by key.
			task.execute();

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", cunlist.get(i).get("id"));
			map.put("title", cunlist.get(i).get("title"));
			map.put("startTime", cunlist.get(i).get("startTime"));
			map.put("endTime", cunlist.get(i).get("endTime"));
			map.put("tpurl", cunlist.get(i).get("url"));
			list.add(map);
			System.out.println("--------GetData里面-------"
					+ cunlist.get(i).get("id"));
		}

		return list;
	}

	// Downloads one image and stores it in imagelist under its item index
	class Task extends AsyncTask<String, Integer, String> {
		// 每个下载自己的图片
		private Bitmap bitmap;

		private int index;
		private String url;

		@Override
		protected String doInBackground(String... params) {
			bitmap = ImageUtil.getHttpBitmap(url);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The bitmap is stored under its index and the adapter refreshed, so the picture
			// appears once its download ends.
			string = String.valueOf(index);
			Map<String, Object> mvp = new HashMap<String, Object>();
			mvp.put(string, bitmap);
			imagelist.add(mvp);
			adapter.notifyDataSetChanged();

		}
	}

	private class LongTimeTask extends AsyncTask<Void, Void, JSONObject> {

		private int what;
		// 这一页的行在后台读出，回到主线程再放进cunlist
		private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

		@Override
		protected JSONObject doInBackground(Void... params) {

			// Ename is read here, off the main thread, when the task runs.
			String num = String.valueOf(Ename);
			System.out.println("----leixing------>" + leixing);

			String sb = null;

			HashMap<String, String> params2 = new HashMap<String, String>();
			params2.put("enName", "newestNews");
			try {
				// On IOException sb stays null; removeBOM returns null and the parse below sees
				// "[]", giving an empty page.
				sb = GetUtil.get(leixing + "?page=" + num + "&pageSize=8");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			String json=removeBOM(sb);
			System.out.println("--------------------->>>>>>>>>>>"+json);
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(json == null ? "[]" : json);
				for (int i = 0; i < jsonArray.length(); i++) {
					// getString throws JSONException on a missing key, which ends the loop; rows
					// read before it are kept, but pagesize is not raised.
					JSONObject temp = jsonArray.getJSONObject(i);
					Map<String, Object> cun = new HashMap<String, Object>();
					cun.put("id", temp.getString("id"));
					cun.put("title", temp.getString("title"));
					cun.put("url", temp.getString("smallPic"));
					cun.put("startTime", temp.getString("startTime"));
					cun.put("endTime", temp.getString("endTime"));
					rows.add(cun);
				}
				// 返回的数组不带总页数：这一页到了就可以再要下一页，空页时列表显示已全部加载
				pagesize = Ename + 1;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			Message msg = handler.obtainMessage();
			// what 0 means refresh (replace list), what 1 means load-more (append).
			msg.what = what;
			// getData runs here on the UI thread, after doInBackground has filled cunlist, and it
			// also starts one image download per item.
			// 只留这一次回复的行
			cunlist.clear();
			cunlist.addAll(rows);
			msg.obj = getData();
			handler.sendMessage(msg);
			// An empty page has no new rows to draw, so the dialog is dismissed here instead of in
			// getView.
			if (cunlist.size() == 0) {
				dialog.dismiss();
			}
		}
	}

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			@SuppressWarnings("unchecked")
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
				// Scrolls to the row count before this page, then item grows by the page size: 8
				// shown plus 8 new gives 16.
				rListView.setSelection(item);
				item = item + result.size();
				System.out.println("-------------有没有" + cunlist.size());
				break;
			}

			// Receives the page's row count; per the note in doInBackground, an empty page makes
			// the list show that all is loaded.
			rListView.setResultSize(result.size());
			System.out.println("------------到底多少条--------------" + result.size());
			adapter.notifyDataSetInvalidated();
		};
	};

	private class ListViewAdapter extends BaseAdapter {

		private List<Map<String, Object>> list;
		private ViewHolder holder;

		public ListViewAdapter(Context context, List<Map<String, Object>> list) {
			this.list = list;
			this.context = context;
		}

		private Context context;

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row and caches its views in a ViewHolder on first use; recycled views
			// reuse the cached holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.huodongliebiao_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.startTime = (TextView) convertView
						.findViewById(R.id.shijian);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 图片按行号存放，下载完成的顺序不定，所以按行号查找
			holder.img.setImageDrawable(null);
			if (imagelist != null) {
				for (Map<String, Object> m : imagelist) {
					if (m.get(String.valueOf(position)) != null) {
						holder.img.setImageBitmap((Bitmap) m.get(String.valueOf(position)));
					}
				}
			}

			// A startTime that is not a number makes Long.valueOf throw.
			String start = (String) list.get(position).get("startTime");

			Calendar cstart = Calendar.getInstance();
			// startTime is read as epoch milliseconds.
			cstart.setTimeInMillis(Long.valueOf(start));

			// Formatted in the device's default time zone.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String sTime = df.format(cstart.getTime());
			System.out.println("shjian---------" + sTime);
			holder.title.setText((String) list.get(position).get("title"));
			holder.startTime.setText(df.format(cstart.getTime()));

			// Every drawn row dismisses the loading dialog, so it closes when the first row is
			// shown.
			dialog.dismiss();

			return convertView;
		}

		private class ViewHolder {
			ImageView img;
			TextView title;
			TextView startTime;
			TextView renshu;
		}
	}
	// Strips one leading U+FEFF byte order mark so JSONArray can parse the reply; null and empty
	// input come back unchanged.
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
	// Wires the back button to finish the activity.
	public void FanHui() {
		fanhui = (ImageButton) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WoDe_HuoDongActivity.this.finish();
			}
		});
	}

	
	@Override
	protected void onDestroy() {
		// Only this field is recycled; the per-row bitmaps kept in imagelist are left as they are.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		super.onDestroy();
	}
}
