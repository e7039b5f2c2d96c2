/*
 * Shows a paged list of items, eight per page, from the LearnAndTrain reply endpoint, with
 * pull-down refresh and pull-up load driving the page counter Ename. A LongTimeTask fetches and
 * parses one page in the background; back on the main thread it fills cunlist, getData turns those
 * rows into list maps and starts one image Task per row, and the handler either replaces (what 0)
 * or appends (what 1) the adapter's list. Image tasks finish on their own, adding bitmaps keyed by
 * row number to imagelist, which getView matches to positions. The first load needs a non-null
 * PanDuan.SESSIONID; without it the Login screen opens instead.
 */
package fragment;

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
import android.widget.Toast;

import com.drarazo.aiyixingap.Login;
import com.drarazo.aiyixingap.R;
import com.drarazo.aiyixingap.activity_.HuoDong_xiangqing_Activity;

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
import utils.BaseFragment;
import utils.PanDuan;

public  class ShanXingZou extends BaseFragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private AutoListView rListView;
	private View view;
	/**
	 * The adapter holds this same list instance, so changes made in the handler or onRefresh show
	 * after a notify call.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ListViewAdapter adapter;
	/**
	 * Number of rows in list after the last handled message; used as the scroll target when a load
	 * appends rows.
	 */
	private int item;
	private String leixing = PanDuan.URL+"/api/newsreply/myReplay/LearnAndTrain";
	/**
	 * Current page, counted from 1; sent as the page parameter and reset to 1 by onRefresh.
	 */
	private int Ename=1;
	/**
	 * Starts at 0, so onLoad does nothing until a page has been parsed.
	 */
	private int pagesize;
	/**
	 * Holds only the rows of the latest response, copied in by LongTimeTask.onPostExecute and read
	 * by getData.
	 */
	private List<Map<String, Object>> cunlist;
	public String hh;
	private String LogName = PanDuan.LoginName;
	private ImageButton fanhui;
	
	@Override
	public  View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = View.inflate(indexActivity, R.layout.activity_wo_de__fu_wu, null);
		
		// Sets the main thread's StrictMode policy to permit everything, disk and network access
		// included, on API levels above 9.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);	
		}
		
		
		System.out.println("--------------------------ShanXingZou--------------------");
			
			rListView = (AutoListView) view.findViewById(R.id.refreshlistview);
			 
			/***提交到服务器*/
			
			System.out.println("------PANDuan-----"+PanDuan.SESSIONID);
			// Without a session only the Login screen is started; the adapter is still attached
			// below, with an empty list.
			if(PanDuan.SESSIONID==null){
				Toast.makeText(getActivity(), "请登录", Toast.LENGTH_LONG).show();
				Intent intent=new Intent(getActivity(),Login.class);
				startActivity(intent);
			}else{
			
			LongTimeTask longTimeTask=new LongTimeTask();
			longTimeTask.execute();		
			}
			adapter = new ListViewAdapter(getActivity(),list);
			rListView.setAdapter(adapter);
			rListView.setOnRefreshListener(this);
			rListView.setOnLoadListener(this);
			cunlist=new ArrayList<Map<String,Object>>();
			/***点击进入详情*/
			rListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {

					Intent intent = new Intent(getActivity(), HuoDong_xiangqing_Activity.class);
					// The data row used is position - 1, so a click at position 3 sends the fields
					// of list entry 2.
					intent.putExtra("uil", (String) list.get(position-1).get("id"));
					intent.putExtra("title", (String) list.get(position-1).get("title"));
					intent.putExtra("startTime", (String) list.get(position-1).get("startTime"));
					intent.putExtra("endTime", (String) list.get(position-1).get("endTime"));
					intent.putExtra("tp", (String) list.get(position-1).get("tpurl"));
					startActivity(intent);
				}
			});
			return view;

	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	/**
	 * what selects the handler branch: 0 replaces the list, 1 appends to it.
	 */
	private void loadData(int what) {
		LongTimeTask longTimeTask=new LongTimeTask();
		longTimeTask.what=what;//设置参数
		longTimeTask.execute();
	}
	@Override
	public void onRefresh() {
		list.clear();
		if (imagelist != null) {
			imagelist.clear();
		}
		cunlist.clear();	 
		adapter.notifyDataSetChanged();
		Ename=1;
		loadData(0);
		System.out.println("-------------这是下拉刷新");
	}
	@Override
	public void onLoad() {
		cunlist.clear();	
		// Loads only while Ename is below pagesize. Ename is incremented before the task starts.
		if (Ename < pagesize) {
			// After page n is parsed, pagesize is n + 1, so the next load asks for page n + 1; if
			// parsing fails, pagesize stays equal to Ename and further loads stop.
			Ename++;
			loadData(1);
			System.out.println("-------------这是上拉加载");
		}
	}	
	/**
	 * Runs on the main thread with the list that getData built for one page.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			 List<Map<String,Object>> result = (List<Map<String,Object>>) msg.obj;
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
				 // Page 1 with 8 rows leaves item at 8; loading 5 more appends them, selects
				 // position 8, then sets item to 13.
				 rListView.setSelection(item);
				 item = item + result.size();
				 System.out.println("-------------有没有" + cunlist.size());
				 break;
			default:
				break;
			}
			rListView.setResultSize(result.size());
			System.out.println("------------到底多少条--------------"+result.size());
			adapter.notifyDataSetInvalidated();
		}
	};
	
	/***
	 * 由cunlist组装列表数据，并为每项启动图片下载
	 * @return
	 */
	private List<Map<String, Object>> getData() {
 
		// This local list shadows the field. Page 1 starts a fresh imagelist; later pages add to it.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (Ename == 1) {
			imagelist= new ArrayList<Map<String, Object>>();
		}
		for (int i = 0; i <cunlist.size() ; i++) {
			// One download per row is started before the row map is built; the downloads finish
			// later, in any order.
			Task task = new Task();
		 
			// Image keys are row numbers in the whole list, 8 rows a page.
			task.index = (Ename - 1) * 8 + i;
			task.url=(String) cunlist.get(i).get("url");
			task.execute();
				
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", cunlist.get(i).get("id"));
			map.put("title", cunlist.get(i).get("title"));
			map.put("startTime", cunlist.get(i).get("startTime"));
			map.put("endTime", cunlist.get(i).get("endTime"));
			map.put("tpurl", cunlist.get(i).get("url"));
			list.add(map);
			System.out.println("--------GetData里面-------"+cunlist.get(i).get("id"));
			
		}
		return list;
	}
	/**
	 * Fetches page Ename off the main thread and parses it into rows; on the main thread it moves
	 * those rows into cunlist and posts the assembled list to handler with its what code.
	 */
	private class LongTimeTask extends AsyncTask<Void, Void, JSONObject> {
		/**
		 * Defaults to 0, so the first load from onCreateView is handled as a refresh.
		 */
		private int what;
		// 这一页的行在后台读出，回到主线程再放进cunlist
		private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		@Override
		protected JSONObject doInBackground(Void... params) {
			
			// 参数传递
			String entity = String.valueOf(Ename);
			System.out.println("----leixing------>"+leixing);

			HashMap<String, String> map = new HashMap<String, String>();
			
			map.put("enName", "newestNews");
			
			String json = null;
			// 提交数据
			try {
				// On IOException, json stays null and is read as an empty list.
				json = GetUtil.get(leixing + "?page=" + entity + "&pageSize=8");
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A leading BOM is stripped before parsing; a null body passes through unchanged.
			json=removeBOM(json);
			System.out.println("--------------------->>>>>>>>>>>"+json);

			try {
				
					JSONArray jsonArray = new JSONArray(json == null ? "[]" : json);
					
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject temp = jsonArray.getJSONObject(i);

						Map<String, Object> cun = new HashMap<String, Object>();

						// getString throws JSONException when a key is missing; rows already added
						// are kept, and pagesize is not updated.
						cun.put("id", temp.getString("id"));
						cun.put("title", temp.getString("title"));
						cun.put("url", temp.getString("smallPic"));
						cun.put("startTime", temp.getString("startTime"));
						cun.put("endTime", temp.getString("endTime"));
					 
						// Filled on the background thread; onPostExecute adds it to cunlist for getData.
						rows.add(cun);
					}
					// 返回的数组不带总页数：这一页到了就可以再要下一页，空页时列表显示已全部加载
					pagesize = Ename + 1;
	
			} catch (JSONException e) {
				e.printStackTrace();
			}
						
			// The result is always null; onPostExecute works from rows and what instead.
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			
				Message msg = handler.obtainMessage();
				msg.what = what;
				// Runs on the main thread once parsing is done, so cunlist is complete here.
				// 只留这一次回复的行
				cunlist.clear();
				cunlist.addAll(rows);
				// getData reads Ename at this moment, both to decide whether imagelist restarts
				// and to compute the image keys.
				msg.obj = getData();
				handler.sendMessage(msg);

		}
	}
	/**
	 * Downloads one row's bitmap off the main thread, then on the main thread stores it in
	 * imagelist under its row-number key and redraws the list.
	 */
	class Task extends AsyncTask<String, Integer, String> {
		
		private int index;
		private Bitmap bitmap;
		private String url;
	 
		@Override
		protected String doInBackground(String... params) {
			bitmap = ImageUtil.getHttpBitmap(url);
		 
			return null;
		}
	 
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			/***
			 * 获取图片，加到imagelist里面
			 * */
			string = String.valueOf(index);
			Map<String, Object> mvp;
			 mvp=new HashMap<String, Object>();
			mvp.put(string,bitmap);
			imagelist.add(mvp);
			adapter.notifyDataSetChanged();
 
		}
 
	}
    /**
     * Each entry is a one-key map from a row-number string to its Bitmap, added in the order
     * downloads finish; getView scans all entries, so a later entry for the same key wins.
     */
    public List<Map<String, Object>> imagelist;
    private String string;   
	private class ListViewAdapter extends BaseAdapter {
		List<Map<String, Object>> list;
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
				convertView = LayoutInflater.from(
						context).inflate(
								R.layout.xuexipeixun_item, null);
				
				holder.img = (ImageView) convertView.findViewById(R.id.imgxuexi);

				holder.title = (TextView) convertView
						.findViewById(R.id.title);

				holder.startTime = (TextView) convertView
						.findViewById(R.id.startTime);
				holder.endTime = (TextView) convertView
						.findViewById(R.id.endTime);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		
			/**把图片添加取出来	 */		
			holder.img.setImageDrawable(null);
			 for (Map<String, Object> m:imagelist) {
				 for (String k: m.keySet()) {
				 String sti= String.valueOf(position);   
				 if (k.equals(sti)) {
					 holder.img.setImageBitmap((Bitmap) m.get(k));
				}
				 }
			}
			
			
			String start = (String) list.get(position).get("startTime");
			String end = (String) list.get(position).get("endTime");
			Calendar cstart = Calendar.getInstance();
			// startTime and endTime hold epoch milliseconds as decimal text; a null or non-numeric
			// value makes Long.valueOf throw NumberFormatException.
			cstart.setTimeInMillis(Long.valueOf(start));
			/**把时间取出来	 */
			Calendar eend = Calendar.getInstance();
			eend.setTimeInMillis(Long.valueOf(end));
			
			// Uses the device's default time zone: "86400000" shows as 1970-01-02 under UTC.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
             String pay_time1 = df.format(cstart.getTime());
             String pay_time2 = df.format(eend.getTime());
             System.out.println("shjian---------"+df.format(cstart.getTime()));
             
			holder.title.setText((String) list.get(position).get("title"));
			holder.startTime.setText(df.format(cstart.getTime()));
			holder.endTime.setText(df.format(eend.getTime()));
		 
			return convertView;
		}
		/***
		 * 布局控件进行初始化
		 */
		private class ViewHolder {
			ImageView img;
			TextView title;
			TextView startTime;
			TextView endTime; 
			
		}
	/**
	 * Shared by all getView calls; each call reassigns it before use, so it only ever refers to
	 * the current row's holder.
	 */
	private ViewHolder holder;
		 

	}

	/***
	 * 去掉字符串开头的BOM
	 * @param data 原字符串
	 * @return
	 */
	public static final String removeBOM(String data) {
		// Null and empty strings are returned as they are.
		if (TextUtils.isEmpty(data)){  
            return data;  
		}
		if (data.startsWith("\ufeff")){  
            return data.substring(1);  
        }else{  
            return data;  
        }  
	}  	
 

}
