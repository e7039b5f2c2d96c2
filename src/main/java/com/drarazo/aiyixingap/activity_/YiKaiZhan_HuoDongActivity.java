/*
 * An activity that shows a paged list of events for the logged-in user's unit, with
 * pull-to-refresh and load-more. When there is no session id it opens Login and finishes;
 * otherwise a LongTimeTask posts the page number in Ename with a page size of 8 and parses the
 * rows in the background. Back on the main thread, the task puts the rows in cunlist, builds
 * display maps with getData, and sends them to the handler, which replaces (what 0) or appends to
 * (what 1) the list the adapter draws. getData also starts one Task per row to download its
 * picture into imagelist, keyed by the row's index across all pages. Tapping a row opens
 * HuoDong_xiangqing_Activity with that row's fields as extras.
 */
package com.drarazo.aiyixingap.activity_;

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

import http.ImageUtil;
import http.PostUtil;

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

//自己组织单位已开展活动列表
public class YiKaiZhan_HuoDongActivity extends ActionBarActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    //返回按钮
    private ImageButton fanhui;
    private AutoListView rListView;
    //列表的数据源
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Holds the same list object as the field below, so changing list and then notifying the
     * adapter is enough to redraw.
     */
    private ListViewAdapter adapter;
    /**
     * Row count after the last response; when appending it is the index the list scrolls to, e.g.
     * 8 after page one, then setSelection(8) and 16 after page two.
     */
    private int item;
    /**
     * Shown in onCreate and dismissed by the handler after each response, or at once on the
     * no-session path.
     */
    private CustomProgressDialog dialog;
    /**
     * Single-entry maps from a row index string to its bitmap, added in whatever order the
     * downloads finish; replaced on page 1 and cleared on refresh.
     */
    public List<Map<String, Object>> imagelist = new ArrayList<Map<String, Object>>();
    public String hh;
    /**
     * 1-based page number sent as "page"; onRefresh resets it to 1 and onLoad raises it.
     */
    private int Ename = 1;
    /**
     * totalPages from the last parsed response; it is 0 until then, so onLoad cannot advance
     * before the first page arrives.
     */
    private int pagesize;
    //换bitmap
    private Bitmap bitmap;
    private String string;
    private String LogName = PanDuan.LoginName;
    /**
     * Rows of the most recent response only; LongTimeTask.onPostExecute clears and refills it just
     * before getData reads it.
     */
    private List<Map<String, Object>> cunlist;
    private String leixing = PanDuan.URL + "/api/newssort/pagebyloginName";

    /**
     * A Handler built without a looper binds to the looper of the thread that creates the
     * activity, so handleMessage runs where views may be touched.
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

                    // Uses the old count before it is raised, so the view moves to where the new
                    // page begins.
                    rListView.setSelection(item);
                    item += result.size();
                    System.out.println("-------------有没有" + cunlist.size());
                    break;
            }
            rListView.setResultSize(result.size());
            System.out.println("------------到底多少条--------------" + result.size());
            adapter.notifyDataSetInvalidated();
            // 数据到了就关闭加载框，没有活动时也关闭
            dialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yi_kai_zhan__huo_dong);



        dialog = new CustomProgressDialog(this, "正在加载中", R.anim.frame);
        dialog.show();

        rListView = (AutoListView) findViewById(R.id.refreshlistview);
        System.out.println("------PANDuan-----" + PanDuan.SESSIONID);
        // finish() does not return early, so the adapter, listeners and cunlist below are still
        // set up on this path.
        if (PanDuan.SESSIONID == null) {
            Toast.makeText(YiKaiZhan_HuoDongActivity.this, "请登录", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(YiKaiZhan_HuoDongActivity.this, Login.class);
            startActivity(intent);
            dialog.dismiss();
            finish();
        } else {
            // what keeps its default of 0, so the first page is handled as a replace.
            LongTimeTask longTimeTask = new LongTimeTask();
            longTimeTask.execute();
        }
        adapter = new ListViewAdapter(this, list);
        rListView.setAdapter(adapter);
        //下拉刷新
        rListView.setOnRefreshListener(this);
        //上拉加载更多
        rListView.setOnLoadListener(this);
        // Created after execute(), but onPostExecute runs on the main thread only after onCreate
        // returns, so cunlist exists by the time it is filled.
        cunlist = new ArrayList<Map<String, Object>>();
        FanHui();
        //手机跳转的页面
        rListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Positions are one ahead of list indexes: position 1 maps to list.get(0).
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到下一个页面
                Intent intent=new Intent(YiKaiZhan_HuoDongActivity.this,HuoDong_xiangqing_Activity.class);

                //通过intent传值
                intent.putExtra("uil",(String) list.get(position-1).get("id"));
                intent.putExtra("title",(String) list.get(position-1).get("title"));
                intent.putExtra("startTime",(String) list.get(position-1).get("startTime"));
                intent.putExtra("endTime",(String) list.get(position-1).get("endTime"));
                intent.putExtra("tp",(String) list.get(position - 1).get("tpurl"));
                intent.putExtra("auth",(String) list.get(position-1).get("auth"));

                //开启activity
                YiKaiZhan_HuoDongActivity.this.startActivity(intent);

            }
        });

    }

    //向服务器发送请求
    private void loadData(int what) {
        // Each call needs a new task because an AsyncTask can execute only once; what picks the
        // handler branch.
        LongTimeTask longTimeTask = new LongTimeTask();
        longTimeTask.what = what;
        longTimeTask.execute();
    }

    @Override
    public void onRefresh() {
        list.clear();
        imagelist.clear();
        cunlist.clear();
        adapter.notifyDataSetChanged();
        // Set before loadData because the task reads Ename in doInBackground to choose the page.
        Ename = 1;

        loadData(0);
        System.out.println("-------------这是下拉刷新");
    }

    @Override
    public void onLoad() {
        // Cleared even when no further page is requested.
        cunlist.clear();
        // Stops at the last page, e.g. pagesize 3 lets Ename go 1→2→3 and then does nothing.
        if (Ename < pagesize) {
            Ename++;
            loadData(1);
            System.out.println("-------------这是上拉加载");
        }
    }
    //展示数据

    private List<Map<String, Object>> getData() {
        // This local list shadows the field; the handler merges it into the field.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        //如果为第一页的话会另外创建一个新的值imagelist；
        if (Ename == 1) {
            imagelist = new ArrayList<Map<String, Object>>();
        }
        for (int i = 0; i < cunlist.size(); i++) {
            Task task1 = new Task();
            //将当前的数值取出来.(取到显示图片的索引)
            task1.index = (Ename-1)*8+i;
            task1.url = (String) cunlist.get(i).get("url");
            task1.execute();

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", cunlist.get(i).get("id"));
            map.put("title", cunlist.get(i).get("title"));
            map.put("startTime", cunlist.get(i).get("startTime"));
            map.put("endTime", cunlist.get(i).get("endTime"));
            map.put("tpurl", cunlist.get(i).get("url"));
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
        /**
         * Rebound on every getView call, either to a new holder or to the one stored in the row's
         * tag.
         */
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
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 图片按行号存放，下载完成的顺序不定，所以按行号查找
            holder.img.setImageDrawable(null);
            if (imagelist != null) {
                // Scans every entry; if two maps hold the same index, the later one wins.
                for (Map<String, Object> m : imagelist) {
                    if (m.get(String.valueOf(position)) != null) {
                        holder.img.setImageBitmap((Bitmap) m.get(String.valueOf(position)));
                    }
                }
            }
            /*显示时间*/
            String start = (String) list.get(position).get("startTime");
            Calendar cstart = Calendar.getInstance();
            cstart.setTimeInMillis(Long.valueOf(start));

            // Formats in the device's default time zone, e.g. 0 ms in UTC+8 shows as 1970-01-01
            // 08:00.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            df.format(cstart.getTime());
            System.out.println("shjian---------" + df.format(cstart.getTime()));

            holder.title.setText((String) list.get(position).get("title"));
            holder.startTime.setText(df.format(cstart.getTime()));


            return convertView;
        }
        private class ViewHolder {
            TextView title;
            TextView startTime;
            TextView renshu;
            ImageView img;
        }
    }
    /*下载列表图片并存入imagelist的异步任务*/
    class Task extends AsyncTask<String, Integer, String> {
        // 每个下载自己的图片
        private Bitmap bitmap;
        private String url;
        private int index;
        @Override
        protected String doInBackground(String... params) {

            bitmap = ImageUtil.getHttpBitmap(url);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            string = String.valueOf(index);
            Map<String, Object> mvp = new HashMap<String, Object>();
            mvp.put(string, bitmap);
            // Runs on the main thread, so adding to imagelist does not race with getView.
            imagelist.add(mvp);
            //加载图片
            adapter.notifyDataSetChanged();
        }
    }
    //开始请求网络(异步)
    private class LongTimeTask extends AsyncTask<Void, Void, JSONObject> {

        /**
         * 0 replaces the list, 1 appends; set by loadData before execute().
         */
        private int what;
        // 这一页的行在后台读出，回到主线程再放进cunlist
        private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

        @Override
        protected JSONObject doInBackground(Void... params) {
            //得到页数
            String page = String.valueOf(Ename);
            System.out.println("----leixing------>" + leixing);
            String response = null;
            Map<String, String> map = new HashMap<String, String>();
            map.put("loginName", PanDuan.LoginName);

            map.put("status", "0");
            map.put("unitId", PanDuan.unitid);
            map.put("page", page);
            // Must stay equal to the 8 used for row indexes in getData.
            map.put("pageSize", "8");
            try {
                // On IOException the response stays null and is read as an empty answer below.
                response = PostUtil.postData(leixing, map);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String json = removeBOM(response);
            System.out.println("--------------------->>>>>>>>>>>" + json);
            try {
                // A failed request becomes "{}", whose missing "content" throws JSONException; it
                // is caught, so no rows are added and pagesize keeps its old value.
                JSONObject jsonObject = new JSONObject(json == null ? "{}" : json);
                String jsons = jsonObject.getString("content");
                JSONArray jsonArray = new JSONArray(jsons);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject temp = jsonArray.getJSONObject(i);
                    Map<String, Object> cun = new HashMap<String, Object>();
                    cun.put("id", temp.getString("id"));
                    cun.put("title", temp.getString("title"));
                    cun.put("url", temp.getString("smallPic"));
                    cun.put("startTime", temp.getString("startTime"));
                    cun.put("endTime", temp.getString("endTime"));
                    cun.put("auth",temp.getString("auth"));
                    rows.add(cun);

                }
                // Read after the rows, so a row missing a field skips it; rows parsed before the
                // bad one are kept.
                pagesize = jsonObject.getInt("totalPages");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(JSONObject result) {
            // Runs on the main thread; the JSONObject result is always null and is not used.
            Message msg = handler.obtainMessage();
            msg.what = what;
            // 只留这一次回复的行
            cunlist.clear();
            cunlist.addAll(rows);
            // getData reads cunlist and Ename, so both must be current here.
            msg.obj = getData();
            //返回的是一个list集合
            handler.sendMessage(msg);
        }
    }
    @Override
    protected void onDestroy() {
        if (bitmap != null && !bitmap.isRecycled()) {
            // 回收
            bitmap.recycle();
        }
        super.onDestroy();
    }
    //返回按钮
    public void FanHui(){
        // Finishing returns to whatever activity is below this one in the back stack.
        fanhui = (ImageButton)findViewById(R.id.fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //销毁当前Activity，返回上一个页面。
                finish();
            }
        });
    }
}
