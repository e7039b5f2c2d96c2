/*
 * A fragment that shows a paged list of entries from a fixed news path, with pull-to-refresh and
 * load-more, and loads each row's picture by URL through Universal Image Loader. Its view is
 * inflated once and cached; later onCreateView calls detach the cached view from its old parent
 * and return it. A LongTimeTask sends a GET request for page Ename through HttpClient_ and parses
 * the rows in the background. On the main thread it puts them in cunlist, maps them with getData,
 * and sends them to the handler, which replaces (what 0) or appends to (what 1) the list the
 * adapter draws. Tapping a row opens HuoDong_xiangqing_Activity with the row's fields, including
 * address.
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

public class YinYue extends JiaoyouFragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    //返回按钮
    private ImageButton fanhui;
    private AutoListView rListView;
    //列表的数据源
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Shares the list object below, so editing list and notifying updates the rows.
     */
    private ListViewAdapter adapter;
    /**
     * Rows shown after the last response; when appending, the view scrolls to this index before
     * the count is raised.
     */
    private int item;
    public String hh;
    /**
     * 1-based page sent with leixing; reset to 1 by onRefresh and raised by onLoad.
     */
    private int Ename = 1;
    /**
     * Holds the response's totalElements value; 0 until the first parse, which blocks onLoad.
     */
    private int pagesize;
    //换bitmap
    private Bitmap bitmap;
    private String string;
    private String LogName = PanDuan.LoginName;
    private List<Map<String, Object>> cunlist;
    /**
     * Passed to HttpClient_.doGet together with the page number.
     */
    private String leixing = "news/pagesta/46975?page=";

    //图片异步加载
    private ImageLoader imageLoader;
    /**
     * Passed to each displayImage call along with options.
     */
    private ImageListener animateFirstListener;
    private DisplayImageOptions options;

    /**
     * Bound to the looper of the thread that creates the fragment, so handleMessage may touch
     * views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<Map<String, Object>> result = (List<Map<String, Object>>) msg.obj;
            switch (msg.what) {
                case 0:
                    rListView.onRefreshComplete();
                    list.clear();
                    list.addAll(result);//如果要实现实时更新数据， 第一次刷新将集合里面的数据错后重新刷新
                    item = result.size();
                    break;
                case 1:
                    rListView.onLoadComplete();
                    list.addAll(result);
                    rListView.setSelection(item);
                    item += result.size();
                    System.out.println("-------------有没有" + cunlist.size());
                    break;
            }
            rListView.setResultSize(result.size());
            System.out.println("------------到底多少条--------------" + result.size());
            adapter.notifyDataSetInvalidated();
        }
    };

    /**
     * Cached across onCreateView calls so the list, adapter and first request are built only once.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //view只创建一次，之后复用缓存的view
        if(view ==null){
            // Uses qingChunJiaoYou_activity as the inflation context.
            view = View.inflate(qingChunJiaoYou_activity, R.layout.activity_wo_de__fu_wu, null);

            // 允许在主线程中进行网络访问
            if (android.os.Build.VERSION.SDK_INT > 9) {
                // setThreadPolicy applies to the calling thread only, here the one running
                // onCreateView.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            //图片异步加载
            imageLoader = ImageLoader.getInstance();
            animateFirstListener = new ImageListener();
            options = Options.getListOptions();

            rListView = (AutoListView) view.findViewById(R.id.refreshlistview);
            System.out.println("------PANDuan-----" + PanDuan.SESSIONID);

            // Started before cunlist exists; onPostExecute runs later on the main thread, by which
            // time it is set.
            LongTimeTask longTimeTask = new LongTimeTask();
            longTimeTask.execute();

            adapter = new ListViewAdapter(getActivity(), list);
            rListView.setAdapter(adapter);
            //下拉刷新，上拉加载（调用了自己定义的AutoListView）
            rListView.setOnRefreshListener(this);
            rListView.setOnLoadListener(this);
            cunlist = new ArrayList<Map<String, Object>>();

            //手机跳转的页面
            rListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //跳转到下一个页面
                    Intent intent=new Intent(YinYue.this.getActivity(),HuoDong_xiangqing_Activity.class);

                    //通过intent传值
                    intent.putExtra("uil",(String) list.get(position-1).get("id"));
                    intent.putExtra("title",(String) list.get(position-1).get("title"));
                    intent.putExtra("startTime",(String) list.get(position-1).get("startTime"));
                    intent.putExtra("endTime",(String) list.get(position-1).get("endTime"));
                    intent.putExtra("tp", (String) list.get(position - 1).get("tpurl"));
                    intent.putExtra("auth", (String) list.get(position - 1).get("auth"));
                    intent.putExtra("address", (String) list.get(position - 1).get("address"));

                    //开启activity
                    YinYue.this.startActivity(intent);

                }
            });
        }else{
            // A view may have only one parent, so the cached view is removed from its old one
            // before it is returned again.
            ViewGroup parent = (ViewGroup)view.getParent();
            //将缓存的view从原来的父布局中移除
            if(parent !=null){
                parent.removeView(view);
            }
        }
        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bitmap != null && !bitmap.isRecycled()) {
            // 回收
            bitmap.recycle();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        System.out.println("--------------------------CanYuHuoDong---------onStart-----------");
    }

    /**
     * Only logs; the base implementation is not called.
     */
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

    //向服务器发送请求
    private void loadData(int what) {
        LongTimeTask longTimeTask = new LongTimeTask();
        longTimeTask.what = what;
        longTimeTask.execute();
    }

    /**
     * Unlike the activity version there are no downloaded bitmaps to clear; pictures come from the
     * image loader.
     */
    @Override
    public void onRefresh() {
        list.clear();
        cunlist.clear();
        adapter.notifyDataSetChanged();
        // Set before loadData because the task reads Ename in the background.
        Ename = 1;

        loadData(0);
        System.out.println("-------------这是下拉刷新");
    }

    @Override
    public void onLoad() {
        cunlist.clear();
        // Compares the page number with the stored totalElements value.
        if (Ename < pagesize) {
            Ename++;
            loadData(1);
            System.out.println("-------------这是上拉加载");
        }
    }

    //展示数据
    private List<Map<String, Object>> getData() {
        // This local list shadows the field; the handler merges it in.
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
            System.out.println("--------GetData里面-------" + cunlist.get(i).get("id"));
        }
        return list;
    }
    /**
     * 去BOM头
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
    private class ListViewAdapter extends BaseAdapter {

        private List<Map<String, Object>> list;
        private Context context;
        private ViewHolder holder;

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
                convertView = LayoutInflater.from(context).inflate(R.layout.huodongliebiao_item, null);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.startTime = (TextView) convertView.findViewById(R.id.shijian);
                holder.didian = (TextView) convertView.findViewById(R.id.didian);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The loader loads and caches the image by URL; a recycled row gets its own URL here,
            // so it shows the right picture.
            imageLoader.displayImage((String)list.get(position).get("tpurl"), holder.img, options, animateFirstListener);


            String start = (String) list.get(position).get("startTime");
            Calendar cstart = Calendar.getInstance();
            // startTime must be decimal epoch milliseconds, or Long.valueOf throws
            // NumberFormatException.
            cstart.setTimeInMillis(Long.valueOf(start));

            // Formats in the device's default time zone.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            df.format(cstart.getTime());
            System.out.println("shjian---------" + df.format(cstart.getTime()));

            holder.title.setText((String)list.get(position).get("title"));
            holder.startTime.setText(df.format(cstart.getTime()));
            holder.didian.setText((String)list.get(position).get("address"));

            return convertView;
        }
        /**
         * Built once per inflated row and kept in its tag so later calls skip findViewById.
         */
        private class ViewHolder {
            TextView title;
            TextView startTime;
            TextView renshu;
            TextView didian;
            ImageView img;
        }
    }


    //开始请求网络(异步)
    private class LongTimeTask extends AsyncTask<Void, Void, JSONObject> {

        /**
         * 0 for refresh (replace), 1 for load-more (append).
         */
        private int what;
        // 这一页的行在后台读出，回到主线程再放进cunlist
        private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

        @Override
        protected JSONObject doInBackground(Void... params) {
            HttpClient_ httpClient = new HttpClient_();
            //得到页数
            String page = String.valueOf(Ename);
            String response = null;
            try {
                // On IOException the response stays null and is handed to removeBOM, which returns
                // it unchanged.
                response = httpClient.doGet(leixing, page);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String json = removeBOM(response);
            try {
                JSONObject object = new JSONObject(json);
                String jsons = object.getString("content");
                // Read before the rows, so a row missing a field still leaves pagesize updated;
                // rows parsed before the bad one are kept.
                pagesize = object.getInt("totalElements");
                JSONArray jsonArray = new JSONArray(jsons);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject temp = jsonArray.getJSONObject(i);
                    Map<String, Object> cun = new HashMap<String, Object>();
                    cun.put("id", temp.getString("id"));
                    cun.put("title", temp.getString("title"));
                    cun.put("url", temp.getString("smallPic"));
                    cun.put("startTime", temp.getString("startTime"));
                    cun.put("endTime", temp.getString("endTime"));
                    cun.put("address", temp.getString("address"));
                    cun.put("auth",temp.getString("auth"));
                    rows.add(cun);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(JSONObject result) {
            // Runs on the main thread, so cunlist and the handler message are touched there only.
            Message msg = handler.obtainMessage();
            msg.what = what;
            // 只留这一次回复的行
            cunlist.clear();
            cunlist.addAll(rows);
            // getData reads cunlist, which must be refilled first.
            msg.obj = getData();
            //返回的是一个list集合
            handler.sendMessage(msg);
        }
    }

}
