/*
 * Shows a paged list of events fetched over HTTP, with pull-down refresh and pull-up loading of
 * further pages. onRefresh and onLoad call loadData, which starts a LongTimeTask. The task fetches
 * page Ename on a background thread and parses each JSON row into a map. Back on the main thread
 * it copies those rows into cunlist, and getData turns them into display maps. It posts them to
 * handler with what 0 (replace) or 1 (append). handler updates list, which is the same list object
 * the adapter reads, and then invalidates the adapter. A row click sends that row's fields to
 * HuoDong_xiangqing_Activity.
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

/**
 * Implements both AutoListView listeners, so the list view calls onRefresh and onLoad on this
 * fragment.
 */
public class QiTa extends JiaoyouFragment implements
        AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    /**
     * 用于下载图片
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ImageListener animateFirstListener;
    private View view;
    private ImageButton fanhui;
    private AutoListView rListView;
    private ListViewAdapter adapter;
    /**
     * Rows on screen. The same instance is handed to ListViewAdapter and read by the click
     * handler, so it is only changed in place and never reassigned.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Number of rows in list after the last handler message. It is the index of the first row of a
     * newly appended page.
     */
    private int item;
    /**
     * Holds totalElements from the latest response. onLoad compares the page counter against it.
     */
    private int pagesize;
    /**
     * Rows of the most recent response only. It is refilled in onPostExecute and read by getData.
     */
    private List<Map<String, Object>> cunlist;
    /**
     * Page number sent to the server. It starts at 1, is reset to 1 by onRefresh and is
     * incremented by onLoad.
     */
    private int Ename = 1;
    private Bitmap bitmap;
    private String string;
    private String LogName = PanDuan.LoginName;
    /**
     * 查找数据的类型
     */
    private String leixing = "news/pagesta/46977?page=";

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the fragment. msg.obj must be the list produced by getData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<Map<String, Object>> result = (List<Map<String, Object>>) msg.obj;
            switch (msg.what) {
                case 0:
                    rListView.onRefreshComplete(); // 下拉刷新
                    list.clear();
                    list.addAll(result);
                    item = result.size();
                    break;
                case 1:
                    rListView.onLoadComplete(); // 上拉加载
                    list.addAll(result);
                    // Scrolls to the first appended row. With 10 rows shown and 10 more arriving,
                    // the selection is 10 and item becomes 20.
                    rListView.setSelection(item);
                    item = item + result.size();
                    System.out.println("-------------有没有" + cunlist.size());
                    break;
            }
            // 设置是否还有更多结果
            rListView.setResultSize(result.size());
            System.out.println("------------到底多少条--------------" + result.size());
            adapter.notifyDataSetInvalidated();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across calls. On a later call it is detached from its old
        // parent, because a view that still has a parent cannot be added to a new container.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                // 如果parent不为空就删除
                parent.removeView(view);
            }
        } else {
            view = View.inflate(qingChunJiaoYou_activity, R.layout.activity_wo_de__fu_wu, null);
            /**
             * 放开StrictMode的线程限制
             */
            if (Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            imageLoader = ImageLoader.getInstance();
            animateFirstListener = new ImageListener();
            options = Options.getListOptions();

            rListView = (AutoListView) view.findViewById(R.id.refreshlistview);

            System.out.println("------PANDuan-----" + PanDuan.SESSIONID);

            // The first page loads with what left at 0, so it replaces list. adapter is assigned
            // below before the result can arrive, because onPostExecute and the handler message
            // both run on the main thread after this method returns.
            LongTimeTask longTimeTask = new LongTimeTask();
            longTimeTask.execute();
            adapter = new ListViewAdapter(getActivity(), list);
            rListView.setAdapter(adapter);
            rListView.setOnRefreshListener(this);
            rListView.setOnLoadListener(this);
            cunlist = new ArrayList<Map<String, Object>>();
            rListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView,
                                        int position, long id) {
                    Intent intent = new Intent(getActivity(),
                            HuoDong_xiangqing_Activity.class);
                    // Clicked positions are one above the list index. Position 1 maps to
                    // list.get(0).
                    intent.putExtra("uil",
                            (String) list.get(position - 1).get("id"));
                    intent.putExtra("title",
                            (String) list.get(position - 1).get("title"));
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

    public String hh;

    /**
     * Recycles bitmap only when one is held and not already recycled.
     */
    public void onDestroy() {
        super.onDestroy();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

    }

    public void onStart() {
        super.onStart();
        System.out
                .println("--------------------------CanYuHuoDong"
                        + "---------onStart-----------");
    }

    public void onSaveInstanceState(Bundle outState) {
        System.out
                .println("--------------------------CanYuHuoDong-------onSaveInstanceState-------------");
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out
                .println("--------------------------CanYuHuoDong---------onCreate-----------");
    }

    public void onResume() {
        super.onResume();
        System.out.println("--------------------------CanYuHuoDong"
                + "---------onResume-----------");
    }

    /**
     * 这是加载数据的方法
     */
    private void loadData(int what) {
        // A new task is created for every load, because an AsyncTask instance can be executed only
        // once.
        LongTimeTask longTimeTask = new LongTimeTask();
        longTimeTask.what = what;
        longTimeTask.execute();
    }

    @Override
    public void onRefresh() {
        // Empties the screen at once. Page 1 then arrives as a what 0 message that replaces list.
        list.clear();
        cunlist.clear();
        adapter.notifyDataSetChanged();
        Ename = 1;
        loadData(0);
        System.out.println("-------------这是下拉刷新");
    }

    @Override
    public void onLoad() {
        cunlist.clear();
        // Loads stop once Ename reaches pagesize. In that case no task starts, and the list view
        // gets no completion call from this method.
        if (Ename < pagesize) {
            Ename++;
            loadData(1);
            System.out.println("-------------这是上拉加载");
        }
    }

    /**
     * Fetches one page into rows on a background thread. The JSONObject result is always null
     * and unused. The rows reach the UI through getData() in onPostExecute.
     */
    private class LongTimeTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * Message code handed to handler. It defaults to 0 (replace) unless loadData sets it.
         */
        private int what;
        // 这一页的行在后台读出，回到主线程再放进cunlist
        private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

        protected JSONObject doInBackground(Void... params) {

            HttpClient_ httpClient = new HttpClient_();
            // Ename is read when the background work runs, so it picks up the increment made in
            // onLoad just before.
            String string = String.valueOf(Ename);
            String data = null;
            try {
                // On IOException data stays null and is still passed on to parsing.
                data = httpClient.doGet(leixing, string);
            } catch (IOException e) {
                e.printStackTrace();
            }
            /**
             * 处理json
             */
            JSONObject temp = null;
            String json = removeBOM(data);
            try {
                JSONObject object = new JSONObject(json);
                String jsons = object.getString("content");
                // Overwritten on every successful parse, including the parse of page 1 after a
                // refresh.
                pagesize = object.getInt("totalElements");

                JSONArray jsonArray = new JSONArray(jsons);
                for (int i = 0; i < jsonArray.length(); i++) {
                    temp = jsonArray.getJSONObject(i);

                    Map<String, Object> cun = new HashMap<String, Object>();
                    cun.put("id", temp.getString("id"));
                    cun.put("title", temp.getString("title"));
                    // smallPic is stored under url; getData renames it to tpurl for the adapter
                    // and the click handler.
                    cun.put("url", temp.getString("smallPic"));
                    cun.put("startTime", temp.getString("startTime"));
                    cun.put("endTime", temp.getString("endTime"));
                    cun.put("address", temp.getString("address"));
                    cun.put("auth", temp.getString("auth"));
                    rows.add(cun);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(JSONObject result) {

            /**
             * 在这里把结果交给handler
             */
            Message msg = handler.obtainMessage();
            msg.what = what;
            // 只留这一次回复的行
            cunlist.clear();
            cunlist.addAll(rows);
            msg.obj = getData();
            handler.sendMessage(msg);
        }
    }

    /**
     * 用于获取list
     */
    private List<Map<String, Object>> getData() {

        // Copies each cunlist row into a new map under the keys the adapter and click handler
        // read. url becomes tpurl. An empty cunlist gives an empty list.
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

    /**
     * 用于创建ListViewadapter
     */
    private class ListViewAdapter extends BaseAdapter {
        private Context context;
        private ViewHolder holder;
        /**
         * The fragment's list object, so the handler's clear and addAll show up here after
         * notifyDataSetInvalidated.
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
            if (convertView == null) {
                holder = new ViewHolder();
                // The ViewHolder is stored as the row's tag, so recycled rows skip the
                // findViewById lookups.
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.huodongliebiao_item, null);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.startTime = (TextView) convertView
                        .findViewById(R.id.shijian);
                holder.didian = (TextView) convertView.findViewById(R.id.didian);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // ImageLoader loads the picture asynchronously into the reused ImageView, using the
            // shared options and listener.
            imageLoader.displayImage((String) list.get(position).get("tpurl"),
                    holder.img, options, animateFirstListener);
            String start = (String) list.get(position).get("startTime");
            Calendar cstart = Calendar.getInstance();
            // startTime must be a decimal string of epoch milliseconds; otherwise Long.valueOf
            // throws NumberFormatException.
            cstart.setTimeInMillis(Long.valueOf(start));
            // Formats in the device's default time zone. For example, "0" becomes 1970-01-01 00:00
            // when the zone is UTC.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String shijian = df.format(cstart.getTime());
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
     * 去掉字符串开头的BOM
     *
     * @param data
     * @return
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
