/*
 * Shows replies fetched from the myReplay VolunteerService endpoint as a paged list with a
 * picture, title, and start and end times. LongTimeTask fetches page Ename, eight rows at a time,
 * and hands a copy to the handler, which replaces the list on refresh and appends on load-more.
 * getData also starts one Task per row to download its picture into imagelist, keyed by row index,
 * and the adapter looks pictures up by that key as they arrive. Tapping a row passes its id,
 * title, times and picture URL to FuWu_XiangQing_Activity.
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

import com.drarazo.aiyixingap.R;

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
import utils.PanDuan;

public class WoDe_FuWuActivity extends ActionBarActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    private ImageButton fanhui;
    private AutoListView rListView;
    /**
     * The adapter is built on this same instance, so the handler's changes show once the adapter
     * is notified.
     */
    private List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> cunlist;
    private int Ename=1;
    /**
     * Highest page onLoad may request; each reply that parses sets it one past the current page,
     * while a reply that fails to parse leaves it equal to Ename, which stops further loads.
     */
    private int pagesize;
    private ListViewAdapter adapter;


    private String LogName= PanDuan.LoginName;
    /**
     * Number of rows shown so far; an append scrolls the list to this index.
     */
    private int item;
    private String string;
    public String hh;
    /**
     * One single-entry map per downloaded picture, keyed by row index as a string with the Bitmap
     * as value; getData gives it a new list whenever Ename is 1.
     */
    public List<Map<String, Object>> imagelist = new ArrayList<Map<String, Object>>();
    /**
     * The page number and size are added to this URL on each load.
     */
    private String leixing=PanDuan.URL+"/api/newsreply/myReplay/VolunteerService";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wo_de__fu_wu);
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
                Intent intent=new Intent(WoDe_FuWuActivity.this, FuWu_XiangQing_Activity.class);
                // The clicked position is taken as one past the row's index in list, so position 1
                // reads list.get(0).
                intent.putExtra("uil",(String) list.get(position-1).get("id"));
                intent.putExtra("title",(String) list.get(position-1).get("title"));
                intent.putExtra("startTime",(String) list.get(position-1).get("startTime"));
                intent.putExtra("endTime",(String) list.get(position-1).get("endTime"));
                // The picture URL goes out under tp, read from the tpurl key that getData stored.
                intent.putExtra("tp",(String) list.get(position-1).get("tpurl"));
                startActivity(intent);
            }
        });
    }

    private class LongTimeTask extends AsyncTask<Void, Void, JSONObject>{
        private int what;
        // 这一页的行在后台读出，回到主线程再放进cunlist
        private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        @Override
        protected JSONObject doInBackground(Void... params) {

            String pageNo = String.valueOf(Ename);
            System.out.println("---LogName--->"+LogName+"\n----leixing------>"+leixing);
            String json = null;

            try {
                // For page 3 the request is leixing?page=3&pageSize=8.
                json = GetUtil.get(leixing + "?page=" + pageNo + "&pageSize=8");
            } catch (IOException ee) {
                ee.printStackTrace();
            }
            json= removeBOM(json);
            System.out.println("--------------------->>>>>>>>>>>" + json);
            try {
                // This reply is a bare JSON array with no page count; a failed request reads as
                // an empty one.
                JSONArray jsonArray = new JSONArray(json == null ? "[]" : json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject temp = jsonArray.getJSONObject(i);
                    HashMap<String, Object> cun=new HashMap<String, Object>();
                    // A row missing any of these fields throws out of the loop to the catch; rows
                    // added before it are kept, and pagesize is not updated.
                    cun.put("id",temp.getString("id"));
                    cun.put("title", temp.getString("title"));
                    cun.put("url", temp.getString("smallPic"));
                    cun.put("startTime", temp.getString("startTime"));
                    cun.put("endTime", temp.getString("endTime"));

                    rows.add(cun);
               }
                // 这一页到了就可以再要下一页，空页时列表显示已全部加载
                pagesize = Ename + 1;
            }catch (JSONException e1) {
                e1.printStackTrace();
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
            // getData also starts the picture downloads, so each reply starts one download per
            // row.
            msg.obj = getData();
            handler.sendMessage(msg);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<Map<String, Object>> result = (List<Map<String, Object>>) msg.obj;
            switch (msg.what) {
                case 0:
                    rListView.onRefreshComplete();
                    list.clear();// 清空原来的数据
                    list.addAll(result);// 将返回的数据添加到LIST
                    item=result.size();
                    break;

                // For example, a first page of 8 rows sets item to 8; the next 8 are appended, the
                // list scrolls to row 8, and item becomes 16.
                case 1:
                    rListView.onLoadComplete();
                    list.addAll(result);// 将返回的数据添加到LIST
                    rListView.setSelection(item); //跳转到上次加载到的地方
                    item=item+result.size();// 下次跳转到的地方
                    System.out.println("-------------有没有"+cunlist.size());
                    break;
            }
            rListView.setResultSize(result.size());// 返回的数据
            System.out.println("------------到底多少条--------------" + result.size());
            adapter.notifyDataSetInvalidated();
        }
    };

    /**
     * what is 0 for refresh, which replaces the list, and 1 for load-more, which appends.
     */
    private void loadData(int what) {
        LongTimeTask longTimeTask = new LongTimeTask();
        longTimeTask.what = what;
        longTimeTask.execute();
    }

    @Override
    public void onRefresh() {
        list.clear();
        // imagelist is cleared with the rows so no picture of the old list stays keyed to a row
        // index.
        imagelist.clear();
        cunlist.clear();
        adapter.notifyDataSetChanged();
        Ename=1;
        loadData(0);
        System.out.println("-------------这是下拉刷新");


    }

    @Override
    public void onLoad() {
        cunlist.clear();
        // With pagesize one past the last loaded page this requests the next page; after a reply
        // that failed to parse, Ename equals pagesize and nothing is requested.
        if(Ename<pagesize){
            ++Ename;
            loadData(1);

            System.out.println("-------------这是上拉加载");
        }


    }
    /**
     * Copies cunlist into new maps, storing url under tpurl, and starts one Task per row; on page
     * 1 it first gives imagelist a new list, dropping pictures from an earlier load.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (Ename==1){
            imagelist=new ArrayList<Map<String, Object>>();
        }
        for (int i = 0; i < cunlist.size(); i++) {
            Task task=new Task();
            // The index counts rows across pages at eight per page: page 2, i 2 gives 10, which
            // matches the row's position in list when every earlier page held eight rows.
            task.index = (Ename - 1)*8+i;
            task.url=(String)cunlist.get(i).get("url");
            task.execute();
            Map<String, Object> map=new HashMap<String, Object>();
            map.put("id",cunlist.get(i).get("id"));
            map.put("title",cunlist.get(i).get("title"));
            map.put("startTime",cunlist.get(i).get("startTime"));
            map.put("endTime",cunlist.get(i).get("endTime"));
            map.put("tpurl",cunlist.get(i).get("url"));
            list.add(map);
            System.out.println("--------GetData里面-------"+cunlist.get(i).get("id"));
        }
        return list;
    }

    /**
     * Downloads one picture on a worker thread and, back on the main thread, records it in
     * imagelist under its row index and redraws the list.
     */
    class Task extends AsyncTask<String, Integer, String> {

        private String url;
        private int index;
        private Bitmap bitmap;


        @Override
        protected String doInBackground(String... params) {
            // url and index are set before execute; the execute parameters are not used.
            bitmap = ImageUtil.getHttpBitmap(url);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Entries are appended in completion order, keyed by the row index.
            string=String.valueOf(index);
            Map<String, Object> imageMap=new HashMap<String, Object>();
            imageMap.put(string,bitmap);
            imagelist.add(imageMap);
            adapter.notifyDataSetChanged();

        }

    }
    /**
     * Drops one leading U+FEFF byte order mark so the JSON parser starts at the opening bracket;
     * null and empty input come back unchanged.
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
    /**
     * Shows a picture, title and formatted start and end times for each map in the list it was
     * given; getItem and getItemId return fixed values.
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
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.xuexipeixun_item, null);
                holder.img = (ImageView) convertView
                        .findViewById(R.id.imgxuexi);
                holder.title = (TextView) convertView
                        .findViewById(R.id.title);
                holder.startTime=(TextView)convertView.findViewById(R.id.startTime);
                holder.endTime=(TextView)convertView.findViewById(R.id.endTime);
                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            // 图片按行号存放，下载完成的顺序不定，所以按行号查找
            holder.img.setImageDrawable(null);
            // Clearing the image just above keeps a recycled row from showing another row's
            // picture; the loop then sets the Bitmap stored under this position, and a later match
            // overrides an earlier one.
            if (imagelist != null) {
                for (Map<String, Object> m : imagelist) {
                    if (m.get(String.valueOf(position)) != null) {
                        holder.img.setImageBitmap((Bitmap) m.get(String.valueOf(position)));
                    }
                }
            }

            // startTime and endTime must be decimal millisecond counts, since Long.valueOf throws
            // NumberFormatException otherwise.
            String startTime=(String) list.get(position).get("startTime");
            String endTime=(String) list.get(position).get("endTime");
            Calendar calen1; // 声明对象calen
            calen1 = Calendar.getInstance(); // 获取实例
            calen1.setTimeInMillis(Long.valueOf(startTime)); // 将毫秒转换成日期

            Calendar calen2; // 声明对象calen
            calen2 = Calendar.getInstance(); // 获取实例
            calen2.setTimeInMillis(Long.valueOf(endTime)); // 将毫秒转换成日期

            // The default time zone applies.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); // 定义日期格式
            // With a UTC default zone, 0 milliseconds formats as 1970-01-01 00:00.
            String dateStr =dateFormat.format(calen1.getTime()); // 执行格式转换
            String dateStr2 =dateFormat.format(calen2.getTime()); // 执行格式转换
            System.out.println("shjian---------"+dateFormat.format(calen1.getTime()));



            holder.title.setText((String) list.get(position).get("title"));
            holder.startTime.setText(dateFormat.format(calen1.getTime()));
            holder.endTime.setText(dateFormat.format(calen2.getTime()));




            return convertView;
        }
        private class ViewHolder {
            ImageView img;
            TextView title;
            TextView startTime;
            TextView endTime;

        }


    }


}
