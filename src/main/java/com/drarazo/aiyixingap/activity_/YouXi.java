/*
 * Shows a pull-to-refresh, load-more list of events fetched page by page from one server path, and
 * opens a detail screen when a row is tapped. onCreateView builds the view once and starts the
 * first fetch, and onRefresh and onLoad queue later fetches tagged 0 or 1. Each LongTimeTask
 * parses one page into rows in the background. Back on the main thread it copies them into
 * cunlist, remaps them through getData and posts them to handler, which replaces or extends list
 * and tells the adapter. Ename holds the page number the next task requests, and each response
 * resets pagesize.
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

public class YouXi extends JiaoyouFragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    private ImageListener animateFirstListener;
    private Bitmap bitmap;
    private int item;

    private DisplayImageOptions options;
    public String hh;
    private AutoListView rListView;
    /**
     * Set from the response's totalElements field; onLoad compares Ename with it before asking for
     * another page.
     */
    private int pagesize;
    /**
     * Holds only the latest response's rows, keyed as parsed (image under "url"); created in
     * onCreateView and read by getData.
     */
    private List<Map<String, Object>> cunlist;
    /**
     * The adapter holds this same instance, so changes here appear once the handler notifies it;
     * the item click listener reads it too.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Page number sent with the next request; starts at 1, goes back to 1 on refresh and rises by
     * one per load-more.
     */
    private int Ename = 1;
    private String LogName = PanDuan.LoginName;
    private ListViewAdapter adapter;
    private ImageLoader imageLoader;
    /**
     * Path prefix given to HttpClient_.doGet together with the page number string.
     */
    private String leixing = "news/pagesta/46974"+"?page=";
    private String string;
    private View view;
    private ImageButton fanhui;
    /**
     * Handler() binds to the Looper of the thread that constructs the fragment; what 0 replaces
     * list, what 1 appends to it, and item tracks how many rows are shown.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(android.os.Message msg) {
            List<Map<String, Object>> result = (List<Map<String, Object>>) msg.obj;
            switch (msg.what) {
                case 0:
                    rListView.onRefreshComplete();// 更新完成
                    list.clear();
                    list.addAll(result);
                    item = result.size();
                    break;
                case 1:
                    rListView.onLoadComplete();// 加载完成
                    list.addAll(result);
                    // setSelection uses the count from before this page: with 10 rows shown it
                    // jumps to position 10, and item then becomes 10 plus the new page's size.
                    rListView.setSelection(item);// 设置加载后 无需留在底部
                    item += result.size();// 累加
                    System.out.println("-------------有没有" + cunlist.size());
                    break;
            }
            rListView.setResultSize(result.size());// 根据返回数据长度， 判断时候还有更多
            System.out.println("------------到底多少条--------------" + result.size());
            adapter.notifyDataSetInvalidated();// 通知修改
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept in a field and reused; it is detached from its old parent first,
        // because a View can have only one parent and adding it again throws
        // IllegalStateException.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        } else {
            view = View.inflate(qingChunJiaoYou_activity, R.layout.activity_wo_de__fu_wu, null);
            if (Build.VERSION.SDK_INT > 9) {
                // permitAll lifts every StrictMode thread check on this thread, network access on
                // the main thread included.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            System.out.println("--------------------------CanYuHuoDong--------------------");

            imageLoader = ImageLoader.getInstance();
            animateFirstListener = new ImageListener();

            options = Options.getListOptions();
            rListView = (AutoListView) view.findViewById(R.id.refreshlistview);
            System.out.println("------PANDuan-----" + PanDuan.SESSIONID);
            // This first task keeps what 0, so its page goes through the refresh branch; cunlist
            // is created below, before onPostExecute can run on this same main thread.
            LongTimeTask longTimeTask = new LongTimeTask();
            longTimeTask.execute();
            adapter = new ListViewAdapter(getActivity(), list);
            rListView.setAdapter(adapter);
            rListView.setOnRefreshListener(this);// 下拉刷新
            rListView.setOnLoadListener(this);// 上拉加载
            cunlist = new ArrayList<Map<String, Object>>();
            rListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), HuoDong_xiangqing_Activity.class);
                    // Click positions are one ahead of list indices, so position 1 reads
                    // list.get(0); each extra is the row's String value.
                    intent.putExtra("uil", (String) list.get(position - 1).get("id"));
                    intent.putExtra("title", (String) list.get(position - 1).get("title"));
                    intent.putExtra("startTime", (String) list.get(position - 1).get("startTime"));
                    intent.putExtra("endTime", (String) list.get(position - 1).get("endTime"));
                    intent.putExtra("tp", (String) list.get(position - 1).get("tpurl"));
                    intent.putExtra("auth", (String) list.get(position - 1).get("auth"));
                    intent.putExtra("address", (String) list.get(position - 1).get("address"));
                    startActivity(intent);
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //回收bitmap，防止内存泄露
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

    /*ListView的适配器
    */

    private class ListViewAdapter extends BaseAdapter {
        private Context context;
        private ViewHolder holder;
        /**
         * Same instance as the fragment's list, so getCount follows every clear and addAll done
         * there.
         */
        private List<Map<String, Object>> list;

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

            // A recycled convertView already carries its holder, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.huodongliebiao_item, null);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.startTime = (TextView) convertView.findViewById(R.id.shijian);
                holder.didian = (TextView) convertView.findViewById(R.id.didian);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

// 加载网络图片

            imageLoader.displayImage((String) list.get(position).get("tpurl"), holder.img, options, animateFirstListener);
            // startTime must be a decimal epoch-millisecond string, or Long.valueOf throws
            // NumberFormatException.
            String start = (String) list.get(position).get("startTime");
            Calendar cstart = Calendar.getInstance();
            // For example "0" becomes 1970-01-01 00:00 when the default time zone is UTC.
            cstart.setTimeInMillis(Long.valueOf(start));
            // SimpleDateFormat uses the default locale and time zone, so the shown time follows
            // the device settings.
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
            TextView renshu;
            TextView title;
            TextView startTime;
            TextView didian;
        }
    }

    /**
     * Each call builds a new task because an AsyncTask instance can be executed only once; what
     * tells the handler to replace (0) or append (1).
     */
    private void loadData(final int what) {
        // 从服务器获取数据
        LongTimeTask longTimeTask = new LongTimeTask();
        longTimeTask.what = what;
        longTimeTask.execute();
    }

    @Override
    public void onRefresh() {
        list.clear();
        cunlist.clear();
        adapter.notifyDataSetChanged();
        Ename = 1;
        loadData(0);
        System.out.println("-------------这是下拉刷新");
    }

    /**
     * Load-more asks for a page only while Ename is below pagesize. pagesize stays 0 until a
     * response arrives, so nothing is requested before that. Ename is advanced before the task is
     * queued.
     */
    @Override
    public void onLoad() {
        // onPostExecute clears and refills cunlist anyway, so this clear only matters when no page
        // is requested.
        cunlist.clear();
        if (Ename < pagesize) {
            Ename++;
            loadData(1);

            System.out.println("-------------这是上拉加载");
        }

    }

    /**
     * Copies each cunlist row into a new map under the same keys, except that the image address
     * moves from "url" to "tpurl", the key the adapter and click handler read. The fresh list
     * keeps the handler's result unchanged when cunlist is cleared later.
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
            map.put("auth", cunlist.get(i).get("auth"));

            list.add(map);
            System.out.println("--------GetData里面-------" + cunlist.get(i).get("id"));
        }
        return list;
    }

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
     * Fetches page Ename into rows off the main thread. doInBackground always returns
     * null, so onPostExecute reads cunlist through getData instead of using the result.
     */
    private class LongTimeTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * 0 for the first load and refresh, 1 for load-more; copied into the handler message.
         */
        private int what = 0;
        // 这一页的行在后台读出，回到主线程再放进cunlist
        private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

        @Override
        protected JSONObject doInBackground(Void... params) {  //在线程是进行网络请求
            HttpClient_ client = new HttpClient_();
            // Ename is read when the task runs, not when it is queued; onLoad raises it before
            // execute, so the task asks for the new page.
            String page = String.valueOf(Ename);
            String re = null;
            try {
                // If the request throws IOException, re stays null and only the stack trace is
                // printed.
                re = client.doGet(leixing, page);
            } catch (IOException e) {
                e.printStackTrace();
            }
            re = removeBOM(re);
            try {
                JSONObject jsonObject = new JSONObject(re);
                String jsons = jsonObject.getString("content");
                pagesize=jsonObject.getInt("totalElements");
                // getString on the "content" value returns its JSON text, which is then parsed
                // again as an array.
                JSONArray jsonArray = new JSONArray(jsons);
                // Each element needs all seven keys; a missing one makes getString throw
                // JSONException, ending the loop with the rows already added kept.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    Map<String, Object> cun = new HashMap<String, Object>();
                    cun.put("id", json.getString("id"));
                    cun.put("title", json.getString("title"));
                    cun.put("url", json.getString("smallPic"));
                    cun.put("startTime", json.getString("startTime"));
                    cun.put("endTime", json.getString("endTime"));
                    cun.put("address", json.getString("address"));
                    cun.put("auth", json.getString("auth"));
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
            msg.what = this.what;
            // 只留这一次回复的行
            cunlist.clear();
            cunlist.addAll(rows);
            // sendMessage only queues the message, so handleMessage runs after this method
            // returns, with the list getData built.
            msg.obj = getData();
            handler.sendMessage(msg);
        }
    }


}
