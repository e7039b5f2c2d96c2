/*
 * Shows a paged list of entries loaded as JSON over HTTP, with pull-to-refresh and load-more. Each
 * fetch runs in a LongTimeTask that reads page Ename, parses that page's rows, and stores the
 * response total in pagesize. Back on the main thread, the task swaps the rows into cunlist,
 * reshapes them with getData and posts them to handler. The message's what value picks the mode: 0
 * replaces list and 1 appends to it. ListViewAdapter holds that same list object, so it redraws
 * from it. Tapping a row opens HuoDong_xiangqing_Activity with that row's fields as extras.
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

public class JiaoYou extends JiaoyouFragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    /**
     * Raw rows of the most recent page response, with the picture under the key "url". Each fetch
     * replaces its contents in onPostExecute, and onRefresh and onLoad clear it first.
     */
    private List<Map<String, Object>> cunlist;
    /**
     * Set from totalElements in doInBackground. It stays 0 until the first response arrives, so an
     * onLoad before then fetches nothing.
     */
    private int pagesize;
    private ListViewAdapter adapter;
    private ImageButton fanhui;
    /**
     * The rows on screen. The same object is handed to ListViewAdapter, so the handler's clear and
     * addAll are exactly what the adapter shows.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Page number sent with each request. It starts at 1, is reset to 1 by onRefresh and is raised
     * by onLoad before the fetch starts.
     */
    private int Ename = 1;

    private View view;
    private AutoListView rListView;
    private Bitmap bitmap;
    private String string;
    private String LogName = PanDuan.LoginName;
    /**
     * Request path handed to HttpClient_.doGet, with the page number passed as a separate string
     * argument.
     */
    private String leixing = "news/pagesta/46970?page=";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached across calls. A reused view is first detached from its old
        // parent, because Android refuses to add a view that already has one.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = View.inflate(qingChunJiaoYou_activity, R.layout.activity_wo_de__fu_wu, null);
            // Relaxes the main-thread policy so that disk or network work on this thread is not
            // flagged.
            if (Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            System.out.println("--------------------------CanYuHuoDong--------------------");
            // The loader, listener and options must be set before the adapter is attached, because
            // getView uses all three.
            imageLoader = ImageLoader.getInstance();
            animateFirstListener = new ImageListener();
            options = Options.getListOptions();
            rListView = (AutoListView) view.findViewById(R.id.refreshlistview);
            System.out.println("------PANDuan-----" + PanDuan.SESSIONID);
            // This first task keeps what at 0, so the handler treats it like a refresh and
            // replaces list.
            LongTimeTask longTimeTask = new LongTimeTask();
            longTimeTask.execute();
            adapter = new ListViewAdapter(getActivity(), list);
            rListView.setAdapter(adapter);
            rListView.setOnRefreshListener(this);
            rListView.setOnLoadListener(this);
            // Created after the task starts, but onPostExecute only runs on the main thread after
            // this method returns, so cunlist exists by then.
            cunlist = new ArrayList<>();
            rListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), HuoDong_xiangqing_Activity.class);
                    // Clicked positions are one ahead of list indices, so position 1 reads
                    // list.get(0).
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



    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ImageListener animateFirstListener;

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

    /**
     * 载入数据
     */
    private void loadData(int what) {
        LongTimeTask longTimeTask = new LongTimeTask();
        longTimeTask.what = what;
        longTimeTask.execute();
    }

    /**
     * Receives each parsed page as msg.obj on the looper of the thread that built the fragment, so
     * list and the adapter are only changed there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            List<Map<String, Object>> result = (List<Map<String, Object>>) msg.obj;
            switch (msg.what) {
                //下拉刷新
                case 0:
                    rListView.onRefreshComplete();
                    list.clear();
                    list.addAll(result);
                    // Item counts the rows now shown. For example, a refresh that returns 10 rows
                    // sets item to 10; a following load of 10 more scrolls to position 10 and then
                    // sets item to 20.
                    item = result.size();
                    break;
                //加载更多
                case 1:
                    rListView.onLoadComplete();
                    list.addAll(result);
                    rListView.setSelection(item);
                    item = item + result.size();
                    System.out.println("-------------有没有" + cunlist.size());
                    break;
            }
            // Reports this page's row count to the list view, including 0 for an empty page.
            rListView.setResultSize(result.size());
            System.out.println("------------到底多少条--------------" + result.size());
            adapter.notifyDataSetInvalidated();
        }

    };

    @Override
    public void onRefresh() {
        // Clearing before the fetch removes stale rows at once. Resetting Ename makes the task
        // request page 1.
        list.clear();
        cunlist.clear();
        adapter.notifyDataSetChanged();
        Ename = 1;
        loadData(0);
        System.out.println("-------------这是下拉刷新");
    }

    private int item;

    @Override
    public void onLoad() {
        cunlist.clear();
        // Pages are only requested while Ename is below pagesize. For example, with pagesize 3 and
        // Ename 3, nothing is fetched.
        if (Ename < pagesize) {
            Ename += 1;
            loadData(1);
            System.out.println("-------------这是上拉加载");
        }
    }


    /**
     * Adapter over the fragment's list. getItem and getItemId are not used for lookups, because
     * the click handler reads list directly.
     */
    private class ListViewAdapter extends BaseAdapter {
        private ViewHolder holder;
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
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its ViewHolder in the view tag, so findViewById only runs for
            // newly inflated rows.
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


            imageLoader.displayImage((String) list.get(position).get("tpurl"), holder.img, options, animateFirstListener);//封装的异步方法，加载图片
            String start = (String) list.get(position).get("startTime");
            Calendar cstart = Calendar.getInstance();
            // startTime holds epoch milliseconds as text. A value of "0" shows as 1970-01-01 00:00
            // when the default time zone is UTC, and non-numeric text makes Long.valueOf throw
            // NumberFormatException.
            cstart.setTimeInMillis(Long.valueOf(start));
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String sj = df.format(cstart.getTime());
            System.out.println("shjian---------" + sj);
            holder.title.setText((String) list.get(position).get("title"));
            holder.startTime.setText(df.format(cstart.getTime()));
            holder.didian.setText((String) list.get(position).get("address"));

            return convertView;
        }

        private class ViewHolder {
            ImageView img;
            TextView title;
            TextView startTime;
            TextView renshu;
            TextView didian;

        }
    }

    /**
     * 提取list
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < cunlist.size(); i++) {
            Map<String, Object> map = new HashMap<>();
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

    public String hh;

    /**
     * 使用AsyncTask类
     */
    private class LongTimeTask extends AsyncTask<Void, Void, JSONObject> {
        private int what;
        // 这一页的行在后台读出，回到主线程再放进cunlist
        private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

        @Override
        protected JSONObject doInBackground(Void... params) {

            HttpClient_ httpClient = new HttpClient_();
            String response = null;

            // Ename is read when the task runs, so onLoad must raise it before calling loadData.
            String page = String.valueOf(Ename);
            try {
                // On IOException, response stays null and is still passed on to removeBOM and the
                // parser.
                response = httpClient.doGet(leixing, page);
            } catch (IOException e) {
                e.printStackTrace();
            }

            response = removeBOM(response);
            try {
                JSONObject object = new JSONObject(response);
                // The content value is read as text and then reparsed as a JSONArray.
                String jsons = object.getString("content");
                pagesize = object.getInt("totalElements");// 获取总数；

                JSONArray jsonArray = new JSONArray(jsons);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject temp = jsonArray.getJSONObject(i);
                    Map<String, Object> cun = new HashMap<>();
                    cun.put("id", temp.getString("id"));
                    cun.put("title", temp.getString("title"));
                    cun.put("url", temp.getString("smallPic"));
                    cun.put("startTime", temp.getString("startTime"));
                    cun.put("endTime", temp.getString("endTime"));
                    cun.put("address", temp.getString("address"));
                    cun.put("auth", temp.getString("auth"));

                    // Parsed rows go to rows, and onPostExecute adds them to cunlist, which onLoad and
                    // onRefresh clear before each fetch; on a JSONException the rows parsed before
                    // the bad one stay.
                    rows.add(cun);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The return value is not used; onPostExecute takes the parsed rows from the rows
            // field instead.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Runs on the main thread, so cunlist is only changed there and not from the
            // background thread.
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
     * 去除BOM头资料
     *
     * @param data
     */
    public final static String removeBOM(String data) {
        if (TextUtils.isEmpty(data))
            return data;

        if (data.startsWith("\uFEFF")) {
            return data.substring(1);
        } else
            return data;
    }

}
