/*
 * Shows the user's own questions in a paged, pull-to-refresh list, one row per question with its
 * title and answer. Each load builds a LongTimeTask that fetches page Ename on a worker thread.
 * Its onPostExecute swaps that page's rows into cunlist, copies them through getData() and posts
 * the copy to handler. The handler replaces list on a refresh (what 0) or appends to it on a
 * load-more (what 1). ListViewAdapter holds the same list object, so the handler's edits appear
 * once it notifies the adapter; pages, set from "totalPages", limits how far onLoad may page.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.aiyixingap.R;

import http.GetUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AutoListView;
import utils.Kanner;
import utils.PanDuan;

public class WoDe_wendaActivity extends ActionBarActivity implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener{
    private ImageButton fanhui;
    private ImageView tiwen;

    private AutoListView rListView;


    /**
     * Rows on screen; the adapter reads this same object, so it is changed in place with
     * clear/addAll rather than reassigned.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    private ListViewAdapter adapter;
    /**
     * Holds only the rows of the latest response, because onPostExecute clears it before adding.
     */
    private List<Map<String,Object>>cunlist;
    public List<Map<String,Object>> imagelist;
    public String hh;


    /**
     * Row count after the last handler update; a load-more scrolls to this index, which is the
     * first newly added row.
     */
    private int item;
    /**
     * Total pages from the last parsed "totalPages", written on the worker thread; it stays 0
     * until a response parses, which keeps onLoad from paging.
     */
    private int pages;
    private String string;

    /**
     * 1-based page number; the task reads it when doInBackground runs, not when the task is
     * created.
     */
    private int Ename = 1;
    /**
     * Ends in "page=", so the page number is appended directly, with 20 rows per page.
     */
    private String leixing = PanDuan.URL+"/api/wenda/question/me?page.size=20&page=";
    private Kanner kanner;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wo_de_wenda);

        rListView = (AutoListView)findViewById(R.id.refreshlistview);

        // This first task keeps the default what of 0, so its result takes the refresh branch; the
        // adapter set below is in place before onPostExecute can run on this main thread.
        LongTimeTask longTimeTask = new LongTimeTask();
        longTimeTask.execute();
        adapter = new ListViewAdapter(WoDe_wendaActivity.this, list);
        rListView.setAdapter(adapter);
        rListView.setOnRefreshListener(this);
        rListView.setOnLoadListener(this);

        cunlist = new ArrayList<Map<String, Object>>();

        FanHui();
    }
    /**
     * what picks the handler branch: 0 replaces the list, 1 appends to it.
     */
    private void loadData(int what){


        LongTimeTask longTimeTask = new LongTimeTask();

        longTimeTask.what = what;
        longTimeTask.execute();
        //调用异步task


    }

    @Override
    public void onRefresh() {
        // Clearing and notifying first blanks the list at once; resetting Ename makes the task
        // read page 1.
        list.clear();
        cunlist.clear();
        adapter.notifyDataSetChanged();
        Ename=1;
        loadData(0);


        System.out.println("-------------这是下拉刷新");
    }

    @Override
    public void onLoad() {
        cunlist.clear();
        // imagelist is cleared only when it has been set.
        if (imagelist != null) {
            imagelist.clear();
        }
        // With pages = 3 and Ename = 1, two pulls request pages 2 and 3; later pulls do nothing
        // because 3 < 3 fails.
        if (Ename<pages){
            Ename++;
            loadData(1);
            System.out.println("-------------这是上拉加载");
        }
    }
    /**
     * Builds new maps holding only id, title and answer, in cunlist order, so the handler receives
     * a list separate from cunlist.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();


        for (int i = 0; i < cunlist.size(); i++) {

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id",cunlist.get(i).get("id"));
            map.put("title",cunlist.get(i).get("title"));
            map.put("answer",cunlist.get(i).get("answer"));
            list.add(map);
            System.out.println("--------GetData里面-------" + cunlist.get(i).get("answer"));
        }
        return list;
    }
    /**
     * Strips one leading U+FEFF byte-order mark so the JSON parser accepts the text; null and
     * empty input come back unchanged.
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
    public void FanHui(){
        fanhui = (ImageButton)findViewById(R.id.fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_wentiliebiao_, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches page Ename into rows on the worker thread. The returned JSONObject is always
     * null; the rows reach the list through getData() in onPostExecute.
     */
    private class LongTimeTask extends AsyncTask<Void, Void, JSONObject> {
        private int what;
        // 这一页的行在后台读出，回到主线程再放进cunlist
        private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

        @Override
        protected JSONObject doInBackground(Void... params) {





            String pageText = String.valueOf(Ename);
            String response = null;
            // On IOException response stays null, removeBOM passes it through, and the "{}"
            // fallback then fails at getString("content"), so rows stays empty and pages keeps its
            // value.
            try {
                response = GetUtil.get(leixing+pageText);
            } catch (IOException e) {
                e.printStackTrace();
            }


            String json =removeBOM(response);
            try {
                JSONObject object = new JSONObject(json == null ? "{}" : json);
                String jsons=object.getString("content");
                pages=object.getInt("totalPages");
                JSONArray jsonArray = new JSONArray(jsons);
                // A JSONException partway through keeps the rows already added.
                for (int index=0;index<jsonArray.length();index++){
                    JSONObject temp = jsonArray.getJSONObject(index);
                    Map<String, Object> cun = new HashMap<String, Object>();
                    cun.put("id",String.valueOf(temp.getString("id")));
                    cun.put("title",temp.getString("title"));
                    cun.put("answer",temp.getString("answer"));
                    rows.add(cun);


                    System.out.println("---------answer-------->"+temp.getString("answer"));

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {

            // cunlist is replaced here rather than appended to; earlier pages survive only in
            // list, through the handler's append branch.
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
     * Handler() binds to the Looper of the thread that constructs the activity, the main thread,
     * so list and the adapter are touched only there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> result = (List<Map<String, Object>>) msg.obj;
            switch (msg.what) {
                case 0:
                    rListView.onRefreshComplete();
                    list.clear();// 先清除原有数据
                    list.addAll(result);
                    item = result.size();
                    break;
                // Example: with 20 rows shown, item is 20; 20 more rows make list 40 long, select
                // row 20 and set item to 40.
                case 1:

                    rListView.onLoadComplete();
                    list.addAll(result);
                    rListView.setSelection(item);
                    item = item + result.size();
                    System.out.println("-------------有没有"+cunlist.size());
                    break;
                default:
                    break;
            }

            // Passes this page's row count, which is 0 when the fetch or parse failed.
            rListView.setResultSize(result.size());
            System.out.println("------------到底多少条--------------" + result.size());
            adapter.notifyDataSetInvalidated();

        }
    };
    /**
     * Inflates wentileibiao_item once per recycled view, caches its views in a ViewHolder stored
     * as the tag, and binds by position into the shared list.
     */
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.wentileibiao_item, null);
                holder.img = (ImageView) convertView.findViewById(
                        R.id.img);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.answer = (TextView) convertView.findViewById(R.id.answer);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only title and answer are bound; img is looked up but left as the layout sets it.
            holder.title.setText((String) list.get(position).get("title"));
            holder.answer.setText((String) list.get(position).get("answer"));


            return convertView;
        }

        private class ViewHolder {
            ImageView img;
            TextView title;
            TextView answer;
        }


    }

}
