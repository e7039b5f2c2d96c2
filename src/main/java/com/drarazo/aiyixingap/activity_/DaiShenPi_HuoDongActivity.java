/*
 * Shows a pull-to-refresh, load-more list of activities fetched from the server by login name with
 * status "2", eight per page, and opens a detail screen when a row is tapped. A LongTimeTask posts
 * the page request in the background and parses the "content" array into rows. On the main thread
 * it copies those rows into cunlist, and getData turns them into display maps, starting one Task
 * per row to download its small picture. The rows reach handler as a message whose what is 0 for
 * refresh (replace) or 1 for load more (append). Finished bitmaps go into imagelist keyed by
 * absolute row index, where the adapter looks them up while drawing.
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

public class DaiShenPi_HuoDongActivity extends ActionBarActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    private AutoListView rListView;
    private ListViewAdapter adapter;
    private List<Map<String, Object>> list = new ArrayList<>();
    private CustomProgressDialog dialog;
    /**
     * Ename is the 1-based page number sent as "page"; onRefresh resets it to 1 and onLoad raises
     * it only while it is below pagesize.
     */
    private int Ename = 1;
    /**
     * Set from "totalPages" in each parsed reply; it starts at 0, so onLoad requests nothing until
     * a reply has set it.
     */
    private int pagesize;
    /**
     * Count of rows shown so far; after an append it is the index of the first new row, used for
     * setSelection before being increased.
     */
    private int item;
    public String hh;
    private String LogName = PanDuan.LoginName;
    private ImageButton fanhui;// 创建返回按钮
    /**
     * Holds only the raw rows of the latest reply; getData reads it, and onRefresh and onLoad
     * empty it before a new request.
     */
    private List<Map<String, Object>> cunlist;
    /**
     * Each entry is a one-key map from a row index string to its bitmap, added in download
     * completion order rather than row order.
     */
    public List<Map<String, Object>> imagelist = new ArrayList<>();
    private String leixing =PanDuan.URL+"/api/newssort/pagebyloginName";

    /**
     * Runs on the main thread, so list and the adapter are changed only here and in onRefresh,
     * never from a background thread.
     */
    private Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(android.os.Message msg) {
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
                    rListView.setSelection(item);
                    item += result.size();
                    System.out.println("-------------有没有" + cunlist.size());
                    break;
            }
            // Passes the number of rows in this reply (for example 8, or fewer on the last page)
            // to the list view.
            rListView.setResultSize(result.size());
            System.out.println("------------到底多少条--------------"
                    + result.size());
            adapter.notifyDataSetInvalidated();
            // 数据到了就关闭加载框，没有活动时也关闭
            dialog.dismiss();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dai_shen_pi__huo_dong);
        dialog = new CustomProgressDialog(this, "正在加载中", R.anim.frame);
        dialog.show();
        rListView = (AutoListView) findViewById(R.id.refreshlistview);
        System.out.println("------PANDuan-----" + PanDuan.SESSIONID);
        // With no session id the user is sent to Login and the screen finishes, but the setup
        // below still runs because finish does not return early.
        if (PanDuan.SESSIONID == null) {
            Toast.makeText(this, "请登录", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this, Login.class);
            startActivity(intent);
            dialog.dismiss();
            finish();
        } else {
            LongTimeTask longTimeTask = new LongTimeTask();
            longTimeTask.execute();
        }

        adapter = new ListViewAdapter(this, list);
        rListView.setAdapter(adapter);
        rListView.setOnRefreshListener(this);
        rListView.setOnLoadListener(this);
        // Created after the first task has started; this works because onPostExecute is posted to
        // the main thread and cannot run before onCreate returns.
        cunlist = new ArrayList<>();

        FanHui();

        rListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(DaiShenPi_HuoDongActivity.this, HuoDong_xiangqing_Activity.class);
                // The click position is one ahead of the index in list, so position 1 reads list
                // index 0.
                intent.putExtra("uil",(String) list.get(position - 1).get("id"));
                intent.putExtra("title",(String) list.get(position - 1).get("title"));
                intent.putExtra("startTime",(String) list.get(position - 1).get("startTime"));
                intent.putExtra("endTime",(String) list.get(position - 1).get("endTime"));
                intent.putExtra("tp",(String) list.get(position - 1).get("tpurl"));
                intent.putExtra("auth",(String) list.get(position - 1).get("auth"));
                startActivity(intent);
            }
        });
    }

    /**
     * The what value travels with the task so onPostExecute tags the message 0 (replace) or 1
     * (append).
     */
    private void loadData(int what) {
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
        Ename = 1;
        loadData(0);
        System.out.println("-------------这是下拉刷新");
    }

    @Override
    public void onLoad() {
        cunlist.clear();
        // With pagesize 3 and Ename 3 no request is made, so the last page is never fetched twice.
        if (Ename < pagesize) {
            Ename++;
            loadData(1);
            System.out.println("-------------这是上拉加载");
        }
    }

    private List<Map<String, Object>> getData() {

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // A fresh list on page 1 drops bitmaps from an earlier listing so their indexes cannot
        // collide with the new rows.
        if (Ename==1){
            imagelist = new ArrayList<>();
        }
        for (int i = 0; i < cunlist.size(); i++) {
            Task task1 = new Task();
            // Gives the picture its absolute row index: page 2, row 3 yields (2-1)*8+3 = 11, the
            // row's position in list once page 1's eight rows precede it.
            task1.index=(Ename-1)*8+i;
            task1.url = (String) cunlist.get(i).get("url");
            task1.execute();
            System.out.println("--图片地址--" + cunlist.get(i).get("url"));
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", cunlist.get(i).get("id"));
            map.put("title", cunlist.get(i).get("title"));
            map.put("startTime", cunlist.get(i).get("startTime"));
            map.put("endTime", cunlist.get(i).get("endTime"));
            // The picture address is kept under "tpurl" so a tap can pass it to the detail screen
            // as "tp".
            map.put("tpurl", cunlist.get(i).get("url"));//传输图片的地址
            map.put("auth", cunlist.get(i).get("auth"));
            list.add(map);
            System.out.println("--------GetData里面-------" + cunlist.get(i).get("id"));
        }

        return list;
    }

    /**
     * Fetches one page in the background; onPostExecute puts it into cunlist, turns it into rows and posts
     * them to handler.
     */
    private class LongTimeTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * 0 for refresh, 1 for load more; copied into the message in onPostExecute.
         */
        private int what;
        // 这一页的行在后台读出，回到主线程再放进cunlist
        private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Ename is read when the task runs, so onLoad increments it before starting the task.
            String pagenumber = String.valueOf(Ename);
            System.out.println("----leixing------>" + leixing);
            String response = null;
            Map<String, String> map = new HashMap<String, String>();
            map.put("loginName", PanDuan.LoginName);
            map.put("status", "2");
            map.put("unitId", PanDuan.unitid);
            map.put("page", pagenumber);
            // The page size here must stay equal to the multiplier 8 used for picture indexes in
            // getData.
            map.put("pageSize", "8");

            try {
                // On IOException response stays null, removeBOM returns it unchanged, and the
                // parse below starts from "{}".
                response = PostUtil.postData(leixing, map);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String json = removeBOM(response);

            System.out.println("--------------------->>>>>>>>>>>" + json);
            String jsons;
            try {              //转换成数组
                JSONObject jsonObject = new JSONObject(json == null ? "{}" : json);
                // A missing "content" key throws JSONException, which leaves rows empty, so the
                // handler gets an empty page.
                jsons = jsonObject.getString("content");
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
                // Read after the row loop, so a row missing any field aborts parsing and leaves
                // pagesize at its previous value.
                pagesize = jsonObject.getInt("totalPages");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result is not used; rows carries the data to onPostExecute instead.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            // 只留这一次回复的行
            cunlist.clear();
            cunlist.addAll(rows);
            // getData runs here on the main thread, so the picture downloads start only after the
            // rows are parsed.
            msg.obj = getData();
            handler.sendMessage(msg);
        }

    }

    /**
     * Holds the same list object as the activity, so the handler's clear and addAll are seen
     * without passing data again.
     */
    private class ListViewAdapter extends BaseAdapter {

        private Context context;
        private List<Map<String, Object>> list;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // holder is a single field reused for whichever row is being drawn; each row view
                // keeps its own ViewHolder in its tag.
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.huodongliebiao_item, null);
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
                // Every entry is scanned, so if two entries share a position the later one wins.
                for (Map<String, Object> m : imagelist) {
                    if (m.get(String.valueOf(position)) != null) {
                        holder.img.setImageBitmap((Bitmap) m.get(String.valueOf(position)));
                    }
                }
            }
            String start = (String) list.get(position).get("startTime");
            Calendar cstart = Calendar.getInstance();
            // startTime is epoch milliseconds as a string; a non-numeric value makes Long.valueOf
            // throw NumberFormatException.
            cstart.setTimeInMillis(Long.valueOf(start));
            // Formats in the device's default time zone, for example as 2-digit month and day with
            // 24-hour time.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String shjian = df.format(cstart.getTime());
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

    /**
     * Strips one leading U+FEFF byte order mark so JSONObject can parse the reply; null or empty
     * input is returned unchanged.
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

    private Bitmap bitmap;
    private String string;

    class Task extends AsyncTask<String, Integer, String> {
        // 每个下载自己的图片
        private Bitmap bitmap;
        private String url;
        private int index;

        /**
         * The url field is set before execute, so params is not used.
         */
        protected String doInBackground(String... params) {
            // 在后台线程下载图片
            bitmap = ImageUtil.getHttpBitmap(url);
            return null;
        }

        // 按列表位置保存下载的图片
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The key string matches String.valueOf(position) used for lookup in getView.
            string=String.valueOf(index);
            Map<String, Object> mvp = new HashMap<String, Object>();
            mvp.put(string, bitmap);
            imagelist.add(mvp);
            // Redraws the list so the row at index shows its picture as soon as it arrives.
            adapter.notifyDataSetChanged();
        }
    }

    //        返回
    public void FanHui() {
        // Wires the back button to close this screen.
        fanhui = (ImageButton) findViewById(R.id.fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Recycles the activity-level bitmap field if it is set and not yet recycled, then runs the
     * normal teardown.
     */
    protected void onDestroy() {
        //回收Bitmap对象
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        super.onDestroy();
    }

}
