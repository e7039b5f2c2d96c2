/*
 * Shows a paged grid of discount items fetched as JSON, with pull-down to reload and pull-up to
 * load the next page. LongTimeTask fetches page Ename in the background, then on the main thread
 * appends its rows to cunlist; getData rebuilds list, which MeAdapter reads, and starts one Task
 * per row to download its picture. Each finished Task adds a position-keyed bitmap to imagelist,
 * which getView scans to fill each cell's image. onHeaderRefresh clears the lists, resets Ename to
 * 1 and bumps refreshCount; onFooterRefresh advances Ename while it stays within pagesize. Tapping
 * a cell opens YouHui_XiangQingActivity with that row's id, up, down and title.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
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

import fragment.BaseFrament_yh;

import http.ImageUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Http_youhui;
import utils.gridview_utils.miloisbadboy.view.PullToRefreshView;

/**
 * 优惠的各项活动
 *
 */
public class Jia_GeActivity extends BaseFrament_yh implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{

	private ImageButton fanhui;
	private View view;
	PullToRefreshView mPullToRefreshView;
	private GridView gridView;
	private  MeAdapter adapter;
	/**
	 * Holds totalPages from the latest parsed response and is written from the background thread;
	 * it is 0 until the first page arrives, so an early pull-up raises Ename to 2, fails the Ename
	 * <= pagesize check and loads nothing.
	 */
	private int pagesize;
	private List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
	private List<Map<String, Object>> listtwo = new ArrayList<Map<String,Object>>();
	/**
	 * Raw rows of every page merged so far, including each picture url.
	 */
	private List<Map<String, Object>> cunlist;
	private Bitmap bitmap;
	private String indexKey;
	/**
	 * Each entry is a one-key map from a row position, as a string, to its downloaded Bitmap;
	 * getData swaps in a new empty list on every rebuild.
	 */
	public List<Map<String, Object>> imagelist = new ArrayList<Map<String, Object>>();
	private int item;
	/**
	 * Page number of the next request, starting at 1.
	 */
	private int Ename = 1;
	// 下拉刷新的次数：刷新前发出的请求回来时不再并入
	private int refreshCount;
	/**
	 * Path prefix handed to Http_youhui.doGet together with the page number string.
	 */
	private String leixing="47023?page=";


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view is kept across calls; a view may have only one parent, so it is
		// detached from its old container before being returned again.
		if(view!=null){
			ViewGroup parent=(ViewGroup) view.getParent();
			if(parent!=null){
				parent.removeView(view);
			}
		}else {
			view = View.inflate(youHui_daZhe, R.layout.activity_jia__ge, null);
			// Permits all operations under this thread policy, so StrictMode does not flag disk or
			// network work on the main thread.
			if (Build.VERSION.SDK_INT > 9) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
			System.out.println("--------------------------CanYuHuoDong--------------------");
		}
		mPullToRefreshView = (PullToRefreshView)view.findViewById(R.id.main_pull_refresh_view);
		gridView = (GridView) view.findViewById(R.id.gridView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		cunlist = new ArrayList<Map<String,Object>>();
		Jia_GeActivity.LongTimeTask longTimeTask=new Jia_GeActivity.LongTimeTask();
		longTimeTask.execute();
		listtwo=list;
		// The adapter keeps this exact list object, so later loads must refill list in place
		// rather than assign a new one.
		adapter = new MeAdapter(getActivity(), list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(),YouHui_XiangQingActivity.class);
				intent.putExtra("id",(String)list.get(position).get("id"));
				intent.putExtra("up",(String)list.get(position).get("up"));
				intent.putExtra("down",(String)list.get(position).get("down"));
				intent.putExtra("title",(String)list.get(position).get("title"));
				startActivity(intent);
			}
		});
		return view;
	}

	//获得数据源队列
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		imagelist =new ArrayList<Map<String, Object>>();

		// Each call walks all rows merged so far, so when page 2 arrives the page 1 images are
		// requested again along with the new ones; index i equals the row's grid position.
		for (int i = 0; i < cunlist.size(); i++) {
			Jia_GeActivity.Task task = new Jia_GeActivity.Task();
			task.index = i;
			task.url = (String) cunlist.get(i).get("url");
			task.execute();
			Map<String, Object> map = new HashMap<String, Object>();
			/**
			 * 用map向里面添值
			 */
			map.put("id",cunlist.get(i).get("id"));
			map.put("title", cunlist.get(i).get("title"));
			map.put("up",cunlist.get(i).get("up"));
			map.put("down",cunlist.get(i).get("down"));
			map.put("money", cunlist.get(i).get("money"));
			list.add(map);
			System.out.println("--------GetData里面-------"+cunlist.get(i).get("id"));
		}
		return list;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		System.out.println("-----------list里面一共多少条----" + list.size());
		List<Map<String, Object>> list3 = new ArrayList<Map<String, Object>>();
		item = list.size()+1;
		Ename++;
			// Only pages up to totalPages are fetched. With pagesize = 3, pulls load pages 2 and 3;
			// later pulls still raise Ename but load nothing.
			if(Ename <= pagesize) {
				// The task reads Ename at construction, so it requests the page number just
				// incremented.
				Jia_GeActivity.LongTimeTask longTimeTask = new Jia_GeActivity.LongTimeTask();
				longTimeTask.execute();
				gridView.setSelection(6);
				gridView.setFocusableInTouchMode(true);
				gridView.requestFocus();
				adapter.notifyDataSetInvalidated();
			}
		// The footer spinner closes after one second whether or not a page was requested or has
		// arrived.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		// cunlist must be cleared too, or the next merge would append the new page 1 after the old
		// rows.
		list.clear();
		imagelist.clear();
		cunlist.clear();
		adapter.notifyDataSetChanged();
		refreshCount++;
		Ename=1;
		Jia_GeActivity.LongTimeTask longTimeTask = new Jia_GeActivity.LongTimeTask();
		longTimeTask.execute();
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}


	/**
	 * 去除字符串中的bom标签
	 */
	public static final String removeBOM(String data) {
		// Null and empty input come back unchanged; only one leading byte order mark is stripped.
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
	 * 连接服务器获取图片
	 */
	class Task extends AsyncTask<String, Integer, String> {
		// 每个下载自己的图片
		private Bitmap bitmap;
		private int index;
		private String url;

		@Override
		// 此方法运行在子线程中，用于后台任务的处理
		protected String doInBackground(String... params) {
			// Each Task keeps its own download, and onPostExecute stores it under this task's index.
			bitmap = ImageUtil.getHttpBitmap(url);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			indexKey = String.valueOf(index);
			Map<String, Object> p = new HashMap<String, Object>();
			p.put(indexKey, bitmap);
			// Adds to whichever imagelist the fragment holds when the download finishes, then
			// redraws so getView can find the new key.
			imagelist.add(p);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 将字符串转换成Json对象
	 */
	private class LongTimeTask extends AsyncTask<Void, Void, JSONObject> implements com.drarazo.aiyixingap.activity_.LongTimeTask {
		private int what;
		// 这一页的行，后台读出，主线程再并入cunlist；页码在建任务时取定
		private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		/**
		 * Both initializers run when the task is constructed on the main thread, capturing
		 * refreshCount and Ename at that moment.
		 */
		private int refresh = refreshCount;
		private String page = String.valueOf(Ename);

		@Override
		protected JSONObject doInBackground(Void... params) {
			Http_youhui youhui;
			youhui =new Http_youhui();
			String sb = null;
			try {
				// An IOException leaves sb null; removeBOM passes null through, so the task ends
				// with no rows.
				sb = youhui.doGet(leixing,page);
			} catch (IOException e) {
				e.printStackTrace();
			}
			String json = removeBOM(sb);
			if (json == null) {
				return null;
			}
			try {
				JSONObject object = new JSONObject(json);
				String jsons = object.getString("content");
				pagesize = object.getInt("totalPages");
				JSONArray jsonArray = new JSONArray(jsons);
				// A JSONException stops the loop; rows parsed before the bad element stay in rows
				// and are still merged.
				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject temp = jsonArray.getJSONObject(j);
					Map<String, Object> cun= new HashMap<String,Object>();
					cun.put("id",temp.getString("id"));
					cun.put("title", temp.getString("title"));
					cun.put("url", temp.getString("smallPic"));
					cun.put("up",temp.getString("up"));
					cun.put("down",temp.getString("down"));
					cun.put("money",temp.getString("money"));
					rows.add(cun);
					System.out.println("-------有没有值------"+cunlist.size());
				}
			} catch (JSONException  e) {
				e.printStackTrace();
			}
			// The result is always null; the data travels through rows and pagesize instead.
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Worked case: a task built with refresh 0 is still running when the user pulls down,
			// refreshCount becomes 1, and its page is dropped here; the replacement task carries 1
			// and is merged.
			if (refresh != refreshCount) {
				return;
			}
			// The rows go into the adapter's own list, so the grid keeps its place.
			cunlist.addAll(rows);
			// getData rebuilds the display rows from the whole cunlist, resets imagelist and
			// starts a download for every row.
			List<Map<String, Object>> data = getData();//获得数据源队列
			list.clear();
			list.addAll(data);
			adapter.notifyDataSetChanged();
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

	@Override
	public void onDestroy() {

		// Only the fragment's own bitmap field is recycled here; the per-task bitmaps in imagelist
		// are not touched.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		super.onDestroy();
	}

	private class MeAdapter extends BaseAdapter {

		private List<Map<String, Object>> list;
		private Context context;
		private ViewHolder holder;

		public MeAdapter(Context context,List<Map<String, Object>> list) {
			this.list = list;
			this.context = context;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			// getItem and getItemId return fixed values; the click handler reads the fragment's
			// list directly.
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// New cells are inflated once with their child views cached in a ViewHolder tag;
			// recycled cells reuse the cached views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.gridview_youhui_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.yhimage);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//此处很关键，在此处给图片赋值
			for (Map<String, Object> m : imagelist)
			{
				Set<String> keys = m.keySet();
				for (String key : keys)
				{
					String index = String.valueOf(position);
					if (key.equals(index))
					{
						holder.img.setImageBitmap((Bitmap)m.get(key));
					}
				}
			}
			holder.title.setText((String) list.get(position).get("title"));
			holder.money.setText((String) list.get(position).get("money"));
			return convertView;
		}

		private class ViewHolder {
			public ImageView img;
			public TextView title;
			public TextView money;
		}
	}
}
