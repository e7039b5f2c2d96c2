/*
 * Shows a paged grid of offers fetched as JSON, one page per LongTimeTask, and opens the detail
 * screen for a tapped cell. Each task reads its page in the background. On the main thread it
 * appends the rows to cunlist, and getData rebuilds the grid rows from all of cunlist while
 * starting one image download (Task) per row. Downloaded bitmaps land in imagelist keyed by row
 * position, and MeAdapter matches them to cells by that key. A header pull clears everything and
 * restarts at page 1; a footer pull fetches the next page while pages remain.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.aiyixingap.R;

import http.ImageUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Http_youhui;
import utils.gridview_utils.miloisbadboy.view.PullToRefreshView;

/**
 * 优惠界面 服务 优惠栏目的跳转 之后 显示的GridView
 * 
 */
public class YouHuiFuWu_Activity extends ActionBarActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Rows the grid shows (id, title, up, down). MeAdapter holds this same instance, so it is
	 * refilled in place and never replaced.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	PullToRefreshView mPullToRefreshView;

	private List<Map<String, Object>> listtwo = new ArrayList<Map<String, Object>>();
	private GridView gridView;
	private MeAdapter adapter;
	private int Ename = 1;// 默认page为第一页
	// 下拉刷新的次数：刷新前发出的请求回来时不再并入
	private int refreshCount;
	/**
	 * totalPages from the most recent response. A footer pull only fetches while Ename <= pagesize.
	 */
	private int pagesize;
	private int item;// 记录gridview 在item的点
	private String leixing = "Preferential/1267659839?page=";// 介绍的分类专用

	/**
	 * Raw rows from every page fetched since the last header pull, each with id, title, up, down
	 * and the image url; getData turns it into list.
	 */
	private List<Map<String, Object>> cunlist;
	/**
	 * One single-entry map per finished download: the key is the row position as a string and the
	 * value is the bitmap. MeAdapter.getView matches on that key.
	 */
	public List<Map<String, Object>> imagelist = new ArrayList<Map<String, Object>>();
	private Bitmap bitmap;
	private String string;// 跟图片resource 绑定的 标志id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_you_hui_fu_wu_);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		gridView = (GridView) this.findViewById(R.id.gridView);

		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		cunlist = new ArrayList<Map<String, Object>>();

		LongTimeTask longTimeTask = new LongTimeTask();
		longTimeTask.execute();

		listtwo = list;

		adapter = new MeAdapter(this, list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// YouHui_XiangQingActivity reads these extras and parses up and down with
				// Integer.parseInt, so they must be numeric strings. The adapter's getItem returns
				// null, so the row is read from list directly.
				Intent intent = new Intent(YouHuiFuWu_Activity.this,YouHui_XiangQingActivity.class);
				intent.putExtra("id", (String) list.get(position).get("id"));
				intent.putExtra("up", (String) list.get(position).get("up"));
				intent.putExtra("down", (String) list.get(position).get("down"));
				intent.putExtra("title", (String) list.get(position).get("title"));
				startActivity(intent);
			}
		});

		FanHui();

	}
	private ImageButton fanhui;
	public void FanHui(){
		fanhui = (ImageButton) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private List<Map<String, Object>> getData() {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		imagelist = new ArrayList<Map<String, Object>>();
		// Starts a download for every row in cunlist, earlier pages included. task.index equals
		// the row's position in the returned list, which is the key getView looks for.
		for(int i = 0; i< cunlist.size(); i++){
			Task task = new Task();
			task.index = i;
			task.url = (String) cunlist.get(i).get("url");
			task.execute();

			Map<String, Object> map = new HashMap<String, Object>();

			map.put("id",  cunlist.get(i).get("id"));
			map.put("title", cunlist.get(i).get("title"));
			map.put("up", cunlist.get(i).get("up"));
			map.put("down", cunlist.get(i).get("down"));

			list.add(map);

			System.out.println("--------GetData里面-------"
					+ cunlist.get(i).get("id"));
		}
		return list;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		System.out.println("-----------list里面一共多少条----" + list.size());
		new ArrayList<Map<String, Object>>();

		item = list.size() + 1;
		// Ename is raised before the check, whether or not a fetch follows. For example, with
		// pagesize 3 and Ename 3 it becomes 4; since 4 > 3, nothing is requested and Ename stays
		// 4.
		Ename = Ename + 1;
		if (Ename <= pagesize) {

			// The task reads Ename when it is constructed, so the increment above must come first
			// for it to request the new page.
			LongTimeTask longTimeTask = new LongTimeTask();
			longTimeTask.execute();

			gridView.setSelection(6);
			gridView.setFocusableInTouchMode(true);
			gridView.requestFocus();
			adapter.notifyDataSetInvalidated();
		}
		// The footer is released after one second, whether or not a request was sent or has
		// returned.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 设置完成
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		list.clear();
		imagelist.clear();
		cunlist.clear();
		adapter.notifyDataSetChanged();
		// Bumping the counter makes any task built before this pull drop its rows in
		// onPostExecute. For example, a page-2 task built with refresh 0 that returns after the
		// count became 1 is ignored.
		refreshCount++;
		// Must be reset before the task is built, since the task captures Ename as its page.
		Ename = 1;// 初始化为第一页
		LongTimeTask longTimeTask = new LongTimeTask();
		longTimeTask.execute();
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 设置完成
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	public final static String removeBOM(String data) {
		if (TextUtils.isEmpty(data)) {
			return data;}
		if (data.startsWith("\ufeff")) {
			return data.substring(1);
		} else {
			return data;
		}

	}

	private class LongTimeTask extends AsyncTask<Void, Void, JSONObject>
			implements com.drarazo.aiyixingap.activity_.LongTimeTask {

		private int what;
		// 这一页的行，后台读出，主线程再并入cunlist；页码在建任务时取定
		private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		/**
		 * Compared with refreshCount in onPostExecute to tell whether a header pull happened while
		 * this task ran.
		 */
		private int refresh = refreshCount;
		private String page = String.valueOf(Ename);

		@Override
		protected JSONObject doInBackground(Void... params) {

			Http_youhui httpClient = new Http_youhui();
			String string = null;
			try {
				// leixing is the path prefix and page the page number. On IOException, string
				// stays null and is passed on to removeBOM.
				string = httpClient.doGet(leixing, page);
			} catch (IOException e) {
				e.printStackTrace();
			}

			String json = removeBOM(string);
			try {
				JSONObject o = new JSONObject(json);

				String jsons = o.getString("content");
				// totalPages is what onFooterRefresh compares the next page number against.
				pagesize = o.getInt("totalPages");

				JSONArray array = new JSONArray(jsons);

				for (int i = 0; i < array.length(); i++) {

					JSONObject temp = array.getJSONObject(i);
					Map<String, Object> cun = new HashMap<String, Object>();

					cun.put("id", temp.getString("id"));
					cun.put("title", temp.getString("title"));
					cun.put("url", temp.getString("smallPic"));
					cun.put("up", temp.getString("up"));
					cun.put("down", temp.getString("down"));

					// Rows collect here, not in cunlist, which only the main thread changes. On a
					// JSONException, rows read before the failing element are kept and still
					// merged.
					rows.add(cun);
					System.out.println("-------有没有值------"
							+ cunlist.size());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The result is unused; onPostExecute works from rows.
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (refresh != refreshCount) {
				return;
			}
			cunlist.addAll(rows);
			// getData rebuilds from the whole cunlist, so list ends up holding every page fetched
			// since the last header pull, in order.
			List<Map<String, Object>> data = getData();
			// The rows go into the adapter's own list, so the grid keeps its place.
			list.clear();
			list.addAll(data);
			adapter.notifyDataSetChanged();

		}

		/**
		 * Both menu callbacks return false, so this task handles no menu.
		 */
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			return false;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			return false;
		}
	}

	class Task extends AsyncTask<String, Integer, String> {
		// 每个下载自己的图片
		private Bitmap bitmap;

		private String url;
		private int index;

		@Override
		protected String doInBackground(String... params) {
			// The download is stored in the task's own bitmap field, which onPostExecute then reads.
			bitmap = ImageUtil.getHttpBitmap(url);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The key is the row index this task was given. The activity-wide string field is
			// overwritten by each finishing task.
			string = String.valueOf(index);
			Map<String, Object> mvp = new HashMap<String, Object>();
			mvp.put(string, bitmap);
			imagelist.add(mvp);
			// Redraws the grid so getView can pick up the new bitmap for its position.
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onDestroy() {
		// Recycles the activity-level bitmap only if one is held and not already recycled.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		super.onDestroy();
	}

	private class MeAdapter extends BaseAdapter {
		private List<Map<String, Object>> list;
		private ViewHolder holder;
		private Context context;

		public MeAdapter(Context context, List<Map<String, Object>> list) {
			 // Keeps the caller's list, not a copy, so changes to the activity's list show after a
			 // notify.
			 this.list = list;
			 this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null and 0; the click handler reads rows from list instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(context).inflate(
						R.layout.gridview_youhui_item, null);
				holder.img =  (ImageView) convertView.findViewById(R.id.yhimage);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Scans all of imagelist for the key equal to this position. If several entries share
			// it, the last one in imagelist is shown; a cell with no match keeps the image its
			// view already had.
			for(Map<String, Object> m : imagelist){
					
				for (String k: m.keySet()){
					String sti = String.valueOf(position);
					if(k.equals(sti)){
			
					holder.img.setImageBitmap((Bitmap) m.get(k));
					}
				}
			}

			 // getCount is list.size(), so every position passed here has a row in list.
			 holder.title.setText((String) list.get(position).get("title"));

			return convertView;

		}

		private class ViewHolder {
			ImageView img;
			TextView title;
		}
	}

}
