/*
 * Shows a paged list of training entries fetched over HTTP as JSON, with pull-to-refresh and
 * load-more on an AutoListView, and opens a detail screen for a tapped row. Each load runs a fresh
 * LongTimeTask that requests page Ename and parses the reply's content array into rows in the
 * background. Back on the main thread, the task copies those rows into cunlist, reshapes them
 * through getData and posts them to handler. The handler either replaces (what 0) or appends to
 * (what 1) the list the adapter shares, then invalidates the adapter. Ename and pagesize gate
 * paging: onLoad advances the page only while Ename is below totalPages, and a failed load-more
 * steps Ename back.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.drarazo.aiyixingap.R;

import http.HttpClient_;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AutoListView;
import utils.Options;

/**
 * 学习培训 activity
 */

public class XueXiPeiXun_Activity extends ActionBarActivity implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener{
    /**
     * Rows currently shown. The adapter holds this same list object, so the handler edits it in
     * place rather than replacing it.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    private AutoListView rListView;
    private ListViewAdapter adapter;
    /**
     * Row count before the latest append; after a load-more, setSelection is given this old count,
     * which is where the new rows begin.
     */
    private int item;
    private ImageButton fanhui;
    /**
     * Page number of the latest request, starting at 1; onLoad raises it before loading and a
     * failed load-more lowers it again.
     */
    private  int Ename=1;
    /**
     * Request path handed to doGet together with the page number.
     */
    private String leixing="page/LearnAndTrain/1267659839?page=";
    public List<Map<String, Object>> imagelist;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Rows of the latest successful reply, keyed as parsed ("url" for the picture); getData copies
     * them for the handler.
     */
    private List<Map<String, Object>> cunlist;
    /**
     * Total pages from the last reply's totalPages; it stays 0 until a reply arrives.
     */
    private int pagesize;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xue_xi_pei_xun_);

        imageLoader =ImageLoader.getInstance();
        options=Options.getListOptions();
        rListView=(AutoListView)findViewById(R.id.refreshlistview);
        // This first load runs with what 0, so its result replaces the list like a refresh.
        // cunlist is assigned further down, but it is only read in onPostExecute, which runs on
        // the main thread after onCreate returns.
        LongTimeTask task = new LongTimeTask();
        task.execute();
        FanHui();

        adapter = new ListViewAdapter(this,list);
        rListView.setAdapter(adapter);
        rListView.setOnRefreshListener(this);
        rListView.setOnLoadListener(this);
        cunlist=new ArrayList<Map<String, Object>>();

        //处理listview
        rListView.setOnItemClickListener(new  AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent= new Intent(XueXiPeiXun_Activity.this,PeiXun_XiangQing_Activity.class);
                    // position is one higher than the list index, so position-1 is read. The id
                    // goes under the key "uil" and the picture url under "tp".
                    intent.putExtra("uil", (String) list.get(position-1).get("id"));
                    intent.putExtra("up", (String) list.get(position-1).get("up"));
                    intent.putExtra("down", (String) list.get(position-1).get("down"));
                    intent.putExtra("title", (String) list.get(position-1).get("title"));
                    intent.putExtra("startTime", (String) list.get(position-1).get("startTime"));
                    intent.putExtra("endTime", (String) list.get(position-1).get("endTime"));
                    intent.putExtra("tp", (String) list.get(position-1).get("tpurl"));
                    intent.putExtra("auth", (String) list.get(position-1).get("auth"));
                    intent.putExtra("address", (String) list.get(position-1).get("address"));

                startActivity(intent);
            }
        });
    }
    //动画处理
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * URIs that have already faded in. One listener serves the whole adapter, so each URI
         * animates once for the adapter's lifetime.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        @Override
        public void onLoadingComplete(String imageUri,View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView)view;
                boolean firstDisplay = !displayedImages.contains(imageUri);

                // Recycled rows load the same URI again; only the first completed load of a URI
                // gets the 500 ms fade, and later ones show the bitmap at once.
                if(firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    //顶部返回键
    public void FanHui(){
        fanhui =(ImageButton)findViewById(R.id.fanhui);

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
        getMenuInflater().inflate(R.menu.menu_xue_xi_pei_xun_, menu);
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
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> result = (List<Map<String, Object>>) msg.obj;
            switch(msg.what){
                case 0:
                    //下拉刷新成功后重置状态和数据
                    rListView.onRefreshComplete();
                    list.clear();
                    list.addAll(result);
                    // For example, a refresh returning 10 rows sets item to 10.
                    item=result.size();
                    break;
                case 1:
                    //加载成功后重置状态和listView的选中位置
                    rListView.onLoadComplete();
                    list.addAll(result);
                    // With item at 10 and 10 new rows, the list is positioned at 10, then item
                    // becomes 20 for the next append.
                    rListView.setSelection(item);
                    item+=result.size();
                    System.out.println("-------------有没有"+cunlist.size());
                    break;
            }
            // Runs for both cases and tells the list view how many rows this batch had.
            rListView.setResultSize(result.size());
            System.out.println("------------到底多少条--------------"+result.size());
            adapter.notifyDataSetInvalidated();
        }
    };
    private List<Map<String, Object>> getData(){
        // Builds new maps so the handler never holds cunlist's own maps. The only renamed key is
        // "url", which becomes "tpurl" as read by the adapter and the click handler.
        List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
        for(int i=0;i<cunlist.size();i++){
            Map<String,Object>map = new HashMap<String,Object>();
            map.put("up", cunlist.get(i).get("up"));
            map.put("down",cunlist.get(i).get("down"));
            map.put("id",cunlist.get(i).get("id"));
            map.put("title",cunlist.get(i).get("title"));
            map.put("startTime",cunlist.get(i).get("startTime"));
            map.put("endTime",cunlist.get(i).get("endTime"));
            map.put("tpurl",cunlist.get(i).get("url"));
            map.put("address", cunlist.get(i).get("address"));
            map.put("auth", cunlist.get(i).get("auth"));

            list.add(map);
            System.out.println("--------GetData里面-------"+cunlist.get(i).get("id"));
        }

        return list;
    }
    private class LongTimeTask extends AsyncTask<Void, Void, JSONObject>  implements com.drarazo.aiyixingap.activity_.LongTimeTask {
        /**
         * 0 for a refresh and 1 for a load-more; loadData sets it before execute, and onCreate's
         * task keeps the default 0.
         */
        private int what;
        // 这一页的行在后台读出，回到主线程再放进cunlist
        private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        @Override
        protected JSONObject doInBackground(Void... params) {
            //加载网络数据
            HttpClient_ httpClient = new HttpClient_();
            // Ename is read when the task starts, after onLoad has already advanced it.
            String pageNum =String.valueOf(Ename);
            String response = null;
            try{
                response = httpClient.doGet(leixing, pageNum);
            }catch(IOException e){
                e.printStackTrace();
            }
            // A failed request leaves response null or "exception". Either way the task returns
            // null without touching cunlist.
            String json=removeBOM(response);
            if (json == null) {
                return null;
            }
            try {
                // The reply must be an object whose "content" is a string holding a JSON array and
                // whose "totalPages" is an int. pagesize is written here, on the background
                // thread.
                JSONObject object =new JSONObject(json);
                String jsons=object.getString("content");
                pagesize =object.getInt("totalPages");
                JSONArray jsonArray=new JSONArray(jsons);
                for(int i=0;i<jsonArray.length();i++){
                    // getString throws when any of the nine keys is absent, which ends the loop;
                    // rows parsed before that point are kept.
                    JSONObject temp = jsonArray.getJSONObject(i);
                    //cun里面存储的是一组 id up down title startTime endTime 图片地址 address auth
                    Map<String, Object> cun=new HashMap<String, Object>();
                    cun.put("id", temp.getString("id"));
                    cun.put("up", temp.getString("up"));
                    cun.put("down", temp.getString("down"));
                    cun.put("title", temp.getString("title"));
                    cun.put("startTime", temp.getString("startTime"));
                    cun.put("endTime", temp.getString("endTime"));
                    cun.put("url", temp.getString("smallPic"));
                    cun.put("address", temp.getString("address"));
                    cun.put("auth", temp.getString("auth"));

                    rows.add(cun);

                }


            } catch (JSONException e) {
                e.printStackTrace();
                // 读不出的回复（请求失败时是"exception"）算作失败
                if (rows.isEmpty()) {
                    return null;
                }
            }

            // The result only tells that the request got through. onPostExecute reads cunlist
            // through getData.
            return new JSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // null comes from a failed request or from a reply that yielded no rows.
            if (result == null) {
                // 请求失败：不交空的一批；加载更多时页码退回，下次再要这一页
                if (what == 1) {
                    // Undoes onLoad's increment, so a later onLoad asks for the same page again.
                    Ename--;
                    rListView.onLoadComplete();
                } else {
                    rListView.onRefreshComplete();
                }
                return;
            }
            //往handler发送消息
            Message msg = handler.obtainMessage();
            msg.what = what;
            // 只留这一次回复的行
            cunlist.clear();
            cunlist.addAll(rows);
            msg.obj = getData();
            // The handler runs later on the main thread. It receives getData's copy, so clearing
            // cunlist in the meantime does not change the message.
            handler.sendMessage(msg);

        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // Both methods come from the implemented LongTimeTask interface and only return false.
            return false;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            return false;
        }
    }
    private void loadData(int what){
        // A new task is made each time because an AsyncTask instance can execute only once. what
        // must be set before execute, since onPostExecute reads it.
        LongTimeTask longTimeTask = new LongTimeTask();
        longTimeTask.what = what;
        longTimeTask.execute();
    }

    private class ListViewAdapter extends BaseAdapter {
        /**
         * The activity's own list object, passed in from onCreate.
         */
        private List<Map<String, Object>> list;
        private Context context;
        /**
         * Reassigned in every getView call from a new or recycled row, so it only holds the row
         * being bound.
         */
        private ViewHolder holder;
        private  ImageLoadingListener  animateFirstListener = new AnimateFirstDisplayListener();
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
            // Returns null here, and getItemId returns 0, for every position; rows are read from
            // the list directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows get their views looked up once and stored as the tag; recycled rows read
            // them back.
            if(convertView==null){
                holder = new ViewHolder();
                convertView= LayoutInflater.from(context).inflate(R.layout.xuexipeixun_item, null);
                holder.img=(ImageView)convertView.findViewById(R.id.imgxuexi);
                holder.title=(TextView)convertView.findViewById(R.id.title);
                holder.startTime=(TextView)convertView.findViewById(R.id.startTime);
                holder.endTime=(TextView)convertView.findViewById(R.id.endTime);

                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            // tpurl holds the reply's smallPic value, renamed by getData.
            imageLoader.displayImage((String) list.get(position).get("tpurl"), holder.img,
                    Options.getListOptions(), animateFirstListener);

            String start,end;
            start=(String) list.get(position).get("startTime");
            end=(String) list.get(position).get("endTime");
            Calendar cstart= Calendar.getInstance();
            // startTime and endTime must be decimal epoch milliseconds stored as strings,
            // otherwise Long.valueOf throws NumberFormatException. For example, "86400000" formats
            // as 1970-01-02 when the default time zone is UTC.
            cstart.setTimeInMillis(Long.valueOf(start));
            Calendar eend=Calendar.getInstance();
            eend.setTimeInMillis(Long.valueOf(end));
            // Only the date is shown; the time of day is dropped.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            start=df.format(cstart.getTime());
            end=df.format(eend.getTime());
            System.out.println("shjian---------"+df.format(cstart.getTime()));

            holder.title.setText((String) list.get(position).get("title"));
            holder.startTime.setText(df.format(cstart.getTime()));
            holder.endTime.setText(df.format(eend.getTime()));


            return convertView;
        }

        private class ViewHolder{
            ImageView img;
            TextView title;
            TextView startTime;
            TextView endTime;
        }
    }

    @Override
    public void onRefresh() {
        // Clears shown and buffered rows, then resets to page 1 and loads with what 0 so the reply
        // replaces the list.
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
        // Rows buffered from the previous reply are dropped whether or not a load starts.
        cunlist.clear();
        // pagesize stays 0 until the first reply sets it, so no load happens before then. With
        // totalPages 3, loads start while Ename is 1 and then 2. Once Ename reaches 3, further
        // loads stop.
        if(Ename<pagesize){
            // Incremented before the task starts, so the request asks for the next page.
            Ename++;
            loadData(1);
            System.out.println("-------------这是上拉加载");
        }
    }



    //去掉json开头的BOM
    public static final String removeBOM(String data) {
        // TextUtils.isEmpty is true for null and "", so both come back unchanged.
        if (!TextUtils.isEmpty(data)) {
            // Only a single leading U+FEFF is removed; the rest of the text is returned as is.
            if (data.startsWith("\uFEFF")) {
                return data.substring(1);
            } else {
                return data;
            }
        }
        return data;
    }
    @Override
    protected void onResume() {
        // Refreshes on resume only when imagelist is non-null; onRefresh then reloads page 1.
        if(imagelist!=null){
            onRefresh();
        }

        super.onResume();
    }

}
