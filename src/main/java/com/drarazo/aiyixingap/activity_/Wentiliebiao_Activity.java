/*
 * Shows a paged list of questions with their answers, loaded from the plain list service or, when
 * the keyword box holds text, from a keyword search posted to the server. Each background task
 * parses one page into rows, hands a copy to the handler on the UI thread, and the handler either
 * replaces (what 0) or appends to (what 1) the list the adapter shares. Ename is the page to fetch
 * next and pages the total from the last reply; refresh and a new search reset Ename to 1, and
 * load-more advances it only while it is below pages. Tapping a row opens WenDa_XiangQingActivity
 * with its id, and the image button opens ZaiXianWenDa_Activity.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarazo.aiyixingap.R;

import http.Http_wentiliebiao;
import http.PostUtil;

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

public class Wentiliebiao_Activity extends ActionBarActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener  {
    private ImageButton fanhui;

    private EditText guanjianzi;
    private TextView sousuo;

    private AutoListView rListView;
    /**
     * The adapter is built on this same instance, so the handler's clear and addAll calls change
     * what the list view shows once the adapter is notified.
     */
    private List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
    /**
     * Holds only the rows of the latest reply, filled in onPostExecute and copied out by getData;
     * it is created after the first task starts, but that task's onPostExecute runs on the main
     * thread and so only after onCreate has returned.
     */
    private List<Map<String, Object>> cunlist;
    /**
     * Page number sent with the next request, starting at 1; onLoad raises it, while onRefresh and
     * a new search set it back to 1.
     */
    private int Ename=1;
    /**
     * Total page count from the last reply that parsed; written on the worker thread and read in
     * onLoad to decide whether another page exists.
     */
    private int pages;
    private ListViewAdapter adapter;
    private Kanner kanner;
    /**
     * Search endpoint; Sousuo appends the page size and page number as query parameters.
     */
    private String ssguanjianzi= PanDuan.URL+"/api/wenda/questionByIdAndTitle/"+PanDuan.unitid;
    private ImageView tiwen;
    /**
     * Number of rows shown so far; after an append the list scrolls to this index, which is the
     * first row of the new page.
     */
    private int item;
    public String hh;
    public List<Map<String, Object>> imagelist;
    private String string;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wentiliebiao_);
        rListView = (AutoListView) findViewById(R.id.refreshlistview);

        LongTimeTask longTimeTask=new LongTimeTask();
        longTimeTask.execute();
        adapter=new ListViewAdapter(this, list);
        rListView.setAdapter(adapter);
        rListView.setOnRefreshListener(this);
        rListView.setOnLoadListener(this);
        cunlist=new ArrayList<Map<String,Object>>();
        FanHui();

         rListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 Intent intent=new Intent(Wentiliebiao_Activity.this, WenDa_XiangQingActivity.class);
                 // The clicked position is taken as one past the row's index in list, so position
                 // 1 opens list.get(0).
                 intent.putExtra("ID",(String) list.get(position - 1).get("id"));
                 startActivity(intent);
             }
         });


        tiwen=(ImageView)findViewById(R.id.imageView3);
        tiwen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Wentiliebiao_Activity.this,ZaiXianWenDa_Activity.class);
                startActivity(intent);
            }
        });

        guanjianzi=(EditText)findViewById(R.id.guanjianzi);
        sousuo=(TextView)findViewById(R.id.sousuo);
        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing both lists before the task starts empties the list view while the
                // search runs, and Ename=1 makes the search start from its first page.
                if(guanjianzi.getText().toString().length()>0){
                    cunlist.clear();
                    list.clear();
                    adapter.notifyDataSetChanged();
                    Ename=1;
                    Sousuo sousuo = new Sousuo();
                    sousuo.execute();
                }else{
                    Toast.makeText(Wentiliebiao_Activity.this,"请输入要查询的关键字",Toast.LENGTH_LONG).show();
                }
            }
        });



    }
    /**
     * Posts the keyword as "title" for page Ename and parses the paged reply the same way
     * LongTimeTask does. A new search leaves what at 0, so the handler takes the replace branch.
     */
    private class Sousuo extends AsyncTask<Void, Void, JSONObject>{
        private int what;
        // 这一页的行在后台读出，回到主线程再放进cunlist
        private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

        @Override
        protected JSONObject doInBackground(Void... params) {

            String pageNo = String.valueOf(Ename);
            System.out.println("----leixing------>");
            String json = null;
            Map<String, String> e = new HashMap<String,String>();
            e.put("title", guanjianzi.getText().toString());
            try {
                // For page 2 the URL ends in ?page.size=20&page=2, and the keyword travels in the
                // posted form under title.
                json = PostUtil.postData(ssguanjianzi + "?page.size=20&page=" + pageNo, e);
            } catch (IOException ee) {
                ee.printStackTrace();
            }
            json= removeBOM(json);
            System.out.println("--------------------->>>>>>>>>>>" + json);
            try {
                // A failed request leaves json null, which is parsed as {}; getString("content")
                // then throws JSONException, which is caught, so rows stays empty and pages keeps
                // its old value.
                JSONObject object = new JSONObject(json == null ? "{}" : json);
                String jsons=object.getString("content");
                pages=object.getInt("totalPages");
                JSONArray jsonArray = new JSONArray(jsons);
                    // A row missing id, title or answer throws out of the loop to the catch; rows
                    // added before it are kept.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject temp = jsonArray.getJSONObject(i);
                        HashMap<String, Object> cun=new HashMap<String, Object>();
                        cun.put("id",temp.getString("id"));
                        cun.put("title", temp.getString("title"));
                        cun.put("answer", temp.getString("answer"));
                        // rows is filled here on the worker thread. onPostExecute adds it to cunlist
                        // on the UI thread and reads it back through getData.
                        rows.add(cun);
                        System.out.println("---------answer-------->" + temp.getString("answer"));
                    }

            }catch (JSONException e1) {
                e1.printStackTrace();
            }


            // The return value is ignored; rows carries the page to onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            // getData copies cunlist into new maps. A later cunlist.clear() in onLoad or onRefresh
            // therefore cannot empty a batch already handed to the handler.
            // 只留这一次回复的行
            cunlist.clear();
            cunlist.addAll(rows);
            msg.obj = getData();
            handler.sendMessage(msg);

        }
    }
    /**
     * Fetches page Ename of the unfiltered list through Http_wentiliebiao and parses content and
     * totalPages the same way Sousuo does. Started from onCreate, what stays 0 and the first page
     * replaces the list; loadData sets what for refresh and load-more.
     */
    private class LongTimeTask extends AsyncTask<Void, Void, JSONObject>{
        private int what;
        // 这一页的行在后台读出，回到主线程再放进cunlist
        private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        @Override
        protected JSONObject doInBackground(Void... params) {
            Http_wentiliebiao http=new Http_wentiliebiao();
            String pageNo = String.valueOf(Ename);
            String json = null;
            try {
                json = http.doGet(pageNo);
            } catch (IOException e) {
                e.printStackTrace();
            }
            json= removeBOM(json);

            try {
                JSONObject object = new JSONObject(json);
                String jsons=object.getString("content");
                pages=object.getInt("totalPages");
                JSONArray jsonArray = new JSONArray(jsons);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject temp = jsonArray.getJSONObject(i);
                    HashMap<String, Object> cun=new HashMap<String, Object>();
                    cun.put("id",temp.getString("id"));
                    cun.put("title", temp.getString("title"));
                    cun.put("answer", temp.getString("answer"));
                    rows.add(cun);
                    System.out.println("---------answer-------->" + temp.getString("answer"));
                }

            }catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            // 只留这一次回复的行
            cunlist.clear();
            cunlist.addAll(rows);
            msg.obj = getData();
            handler.sendMessage(msg);


        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the fresh list built by getData, so its size is the row count of one
            // reply.
            List<Map<String, Object>> result = (List<Map<String, Object>>) msg.obj;
            switch (msg.what) {
                case 0:
                    rListView.onRefreshComplete();
                    list.clear();// 清空原来的数据
                    list.addAll(result);// 将返回的数据添加到LIST
                    item=result.size();
                    break;

                // For example, a first page of 20 rows sets item to 20; a second page of 20 is
                // appended, the list scrolls to row 20, and item becomes 40.
                case 1:
                    rListView.onLoadComplete();
                    list.addAll(result);// 将返回的数据添加到LIST
                    rListView.setSelection(item); //跳转到上次加载到的地方
                    item=item+result.size();// 下次跳转到的地方
                    System.out.println("-------------有没有"+cunlist.size());
                    break;
            }
            // The count passed is that of this reply alone, not the number of rows shown.
            rListView.setResultSize(result.size());// 返回的数据
            System.out.println("------------到底多少条--------------" + result.size());
            adapter.notifyDataSetInvalidated();
        }
    };

    /**
     * The task is chosen by the keyword box at call time, so refresh and load-more stay on the
     * search while its text remains; what is 0 for refresh and 1 for load-more.
     */
    private void loadData(int what) {
        // 有关键字时接着加载搜索结果
        if (guanjianzi.getText().toString().length() > 0) {
            Sousuo sousuo = new Sousuo();
            sousuo.what = what;
            sousuo.execute();
            return;
        }
        LongTimeTask longTimeTask = new LongTimeTask();
        longTimeTask.what = what;
        longTimeTask.execute();
    }

    @Override
    public void onRefresh() {
        // Clearing both lists and returning to page 1 before loading makes the reply replace
        // everything shown.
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
        if (imagelist != null) {
            imagelist.clear();
        }
        // Once Ename reaches pages nothing is requested; with pages 3, a fourth page is never
        // asked for.
        if(Ename<pages){
            ++Ename;
            loadData(1);

            System.out.println("-------------这是上拉加载");
        }


    }
    /**
     * Builds new maps holding only id, title and answer from cunlist, so the handler receives its
     * own list and maps.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < cunlist.size(); i++) {
            Map<String, Object> map=new HashMap<String, Object>();
            map.put("id",cunlist.get(i).get("id"));
            map.put("title",cunlist.get(i).get("title"));
            map.put("answer",cunlist.get(i).get("answer"));
            list.add(map);
            System.out.println("--------GetData里面-------"+cunlist.get(i).get("answer"));
        }
        return list;
    }
    /**
     * Shows the title and answer of each map in the list it was given; getItem and getItemId
     * return fixed values, so the item click listener reads list directly.
     */
    private class ListViewAdapter extends BaseAdapter {
        private List<Map<String, Object>> list;
        private android.content.Context context;
        private ViewHolder holder;

        public ListViewAdapter(Context context,
                               List<Map<String, Object>> list) {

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
            // A row view is inflated only when none is recycled; the holder stored in its tag
            // keeps the looked-up views so reuse skips findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.wentileibiao_item, null);
                holder.img = (ImageView) convertView
                        .findViewById(R.id.img);
                holder.title = (TextView) convertView
                        .findViewById(R.id.title);
                holder.answer = (TextView) convertView
                        .findViewById(R.id.answer);

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }


            String dd=String.valueOf(position);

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

    /**
     * Drops one leading U+FEFF byte order mark so the JSON parser starts at the first brace; null
     * and empty input come back unchanged.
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


    /**
     * Must run after setContentView because it looks up the back button in the layout; tapping the
     * button finishes the activity.
     */
    public void FanHui(){
        fanhui=(ImageButton)findViewById(R.id.fanhui);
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
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is reported as handled without any other action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
