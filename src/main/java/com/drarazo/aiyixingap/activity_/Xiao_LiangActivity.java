/*
 * Shows a pull-to-refresh grid of items with title, money text and a downloaded image, and opens
 * YouHui_XiangQingActivity for a tapped cell. A LongTimeTask fetches one page on a worker thread
 * and, back on the main thread, appends its rows to cunlist, which keeps every page loaded since
 * the last refresh. getData() then rebuilds the whole grid list from cunlist and starts one image
 * Task per row. Each Task files its bitmap in imagelist under the row index as a string, which
 * getView looks up by position. A header pull clears everything and bumps refreshCount so older
 * tasks drop their results; a footer pull advances Ename up to pagesize.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.aiyixingap.R;

import fragment.BaseFrament_yh;

import http.ImageUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Http_youhui;
import utils.gridview_utils.miloisbadboy.view.PullToRefreshView;

public class Xiao_LiangActivity extends BaseFrament_yh implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private MeAdapter adapter;
    PullToRefreshView mPullToRefreshView;
    /**
     * Every row fetched since the last header refresh, in page order; getData() takes both list
     * and the image indexes from it, so a row's index here is its grid position.
     */
    private List<Map<String,Object>> cunlist;



    /**
     * One single-entry map per finished download, keyed by row index as a string; each getData()
     * call replaces it with a new list.
     */
    public List<Map<String, Object>> imagelist = new ArrayList<Map<String, Object>>();
    private String string;

    private GridView gridView;
    private ImageButton fanhui;
    private int item;
    /**
     * Cells on screen; MeAdapter holds this same object, so it is refilled with clear/addAll
     * rather than reassigned.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> listtwo = new ArrayList<Map<String, Object>>();


    /**
     * 1-based page number; a LongTimeTask copies it into pageText when it is constructed.
     */
    private int Ename = 1;
    // 下拉刷新的次数：刷新前发出的请求回来时不再并入
    private int refreshCount;
    /**
     * Total pages from the last parsed "totalPages", written on the worker thread; 0 until a
     * response parses.
     */
    private int pagesize;
    private Bitmap bitmap;
    private String leixing = "47021?page=";
    private View view;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is kept across calls; if it still has a parent from an earlier attach,
        // it is detached so it can be returned again.
        if (view != null) {

            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {

                parent.removeView(view);
            }
        } else {
            view=View.inflate(youHui_daZhe,R.layout.activity_xiao__liang,null);


            if (Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

                StrictMode.setThreadPolicy(policy);

            }

            System.out.println("--------------------------CanYuHuoDong--------------------");
        }

        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
        gridView = (GridView) view.findViewById(R.id.gridView);

        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // Each pass starts from an empty cunlist and fetches the current Ename page.
        cunlist = new ArrayList<Map<String, Object>>();

        LongTimeTask longTimeTask = new LongTimeTask();
        longTimeTask.execute();

        listtwo = list;


        adapter = new MeAdapter(getActivity(),list);
        gridView.setAdapter(adapter);


        // position indexes list directly, so the extras come from the row shown in the tapped
        // cell.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent(getActivity(),YouHui_XiangQingActivity.class);
                // "id", "up", "down" and "title" are the extras handed to YouHui_XiangQingActivity for the
                // clicked cell.
                intent.putExtra("id",(String) list.get(position).get("id"));

                intent.putExtra("up",(String) list.get(position).get("up"));
                intent.putExtra("down",(String) list.get(position).get("down"));
                intent.putExtra("title",(String) list.get(position).get("title"));
                startActivity(intent);

            }
        });
        return view;
    }



    /**
     * cunlist holds all pages, so each call rebuilds every row and starts a download for every
     * image: after two 20-row pages, 40 Tasks start.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        // Tasks still running from an earlier call add to whichever list is current when they
        // finish, under their own index.
        imagelist = new ArrayList<Map<String, Object>>();


        for (int i = 0; i < cunlist.size(); i++) {
            Task task1 = new Task();
            task1.index=i;
            task1.url = (String) cunlist.get(i).get("url");
            task1.execute();


            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id",cunlist.get(i).get("id"));
            map.put("title",cunlist.get(i).get("title"));
            map.put("up",cunlist.get(i).get("up"));
            map.put("down",cunlist.get(i).get("down"));
            map.put("money",cunlist.get(i).get("money"));
            list.add(map);
            System.out.println("--------GetData里面-------" + cunlist.get(i).get("id"));
        }




        return list;
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {

        System.out.println("-----------list里面一共多少条----"+list.size());
        new ArrayList<Map<String, Object>>();
        // Ename is advanced before the check. For example, with pagesize = 3, pulls load pages 2 and
        // 3, and a third pull makes Ename 4 and loads nothing.
        item = list.size()+1;
        Ename++;
        if (Ename<=pagesize){

            LongTimeTask longTimeTask = new LongTimeTask();
            longTimeTask.execute();

            // Selects cell 6 and requests focus right after starting the fetch, before its rows
            // arrive.
            gridView.setSelection(6);
            gridView.setFocusableInTouchMode(true);
            gridView.requestFocus();


            adapter.notifyDataSetInvalidated();
        }

        // The footer indicator closes after one second, whether or not the fetch has finished or a
        // page was requested.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        list.clear();
        imagelist.clear();
        cunlist.clear();
        adapter.notifyDataSetChanged();
        // Example: a task built while refreshCount was 0 that finishes after this pull sees 0 != 1
        // and discards its rows, so an older page cannot reappear after the reload.
        refreshCount++;
        Ename = 1;
        LongTimeTask longTimeTask = new LongTimeTask();
        longTimeTask.execute();



        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    /**
     * Strips one leading U+FEFF byte-order mark so the JSON parser accepts the text; null or empty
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

    @Override
    public void onDestroy() {
        // Recycles only this fragment's own bitmap field; each Task keeps its image in a field of
        // its own.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();// 回收图片所占的内存
        }
        super.onDestroy();
    }

    /**
     * Downloads the image for row index into its own bitmap field. onPostExecute then stores it
     * under the index as a string, which getView matches against the position.
     */
    class Task extends AsyncTask<String, Integer, String> {
        // 每个下载自己的图片
        private Bitmap bitmap;
        private String url;
        /**
         * Row position of this image, set when getData() creates the task.
         */
        private int index;

        @Override
        protected String doInBackground(String... params) {

            bitmap = ImageUtil.getHttpBitmap(url);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The map keeps the key string itself, so later tasks overwriting the shared string
            // field do not change it.
            string = String.valueOf(index);


            Map<String,Object> mvp = new HashMap<String, Object>();
            mvp.put(string,bitmap);
            imagelist.add(mvp);
            adapter.notifyDataSetChanged();


        }
    }
    private class MeAdapter extends BaseAdapter{


        private List<Map<String, Object>> list;
        private Context context;
        private MeAdapter.ViewHolder holder;

        public MeAdapter(Context context, List<Map<String, Object>> list){
            this.list=list;
            this.context=context;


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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            if(convertView==null){
                holder=new MeAdapter.ViewHolder();
                convertView= LayoutInflater.from(context).inflate(R.layout.gridview_youhui_item, null);
                holder.img =(ImageView)convertView.findViewById(R.id.yhimage);
                holder.title=(TextView) convertView.findViewById(R.id.title);

                holder.money=(TextView)convertView.findViewById(R.id.money);
                convertView.setTag(holder);
            }else{
                holder=(MeAdapter.ViewHolder) convertView.getTag();
            }



            // Scans every stored entry for the key equal to this position, e.g. "3" for position
            // 3; if several match the last wins, and if none does a recycled view keeps its old
            // image.
            for (Map<String,Object> m : imagelist){
                for (String k:m.keySet()){
                    String sti = String.valueOf(position);
                    if (k.equals(sti)){
                        holder.img.setImageBitmap((Bitmap) m.get(k));
                    }
                }
            }
            holder.title.setText((String) list.get(position).get("title"));

            holder.money.setText((String) list.get(position).get("money"));
            return convertView;
        }
        private class ViewHolder{
            ImageView img;
            TextView title;

            TextView money;


        }


    }
    /**
     * Fetches page Ename, appends its rows to cunlist on the main thread and sets pagesize from "totalPages".
     */
    private class LongTimeTask extends AsyncTask<Void, Void, JSONObject>
            implements com.drarazo.aiyixingap.activity_.LongTimeTask {
        private int what;
        // 这一页的行，后台读出，主线程再并入cunlist；页码在建任务时取定
        private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        /**
         * refresh and pageText are fixed at construction, so a task built when Ename becomes 2
         * requests page 2 even if Ename changes before it runs.
         */
        private int refresh = refreshCount;
        private String pageText = String.valueOf(Ename);



        @Override
        protected JSONObject doInBackground(Void... params) {
            Http_youhui httpClient = new Http_youhui();

            String response = null;
            try {
                response = httpClient.doGet(leixing,pageText);
            } catch (IOException e) {
                e.printStackTrace();
            }


            String json =removeBOM(response);
            try {
                JSONObject object = new JSONObject(json);
                String jsons=object.getString("content");
                // pagesize is written here on the worker thread and read by onFooterRefresh on the
                // main thread.
                pagesize=object.getInt("totalPages");
                JSONArray jsonArray = new JSONArray(jsons);
                for (int index=0;index<jsonArray.length();index++){
                    JSONObject temp = jsonArray.getJSONObject(index);
                    Map<String, Object> cun = new HashMap<String, Object>();
                    cun.put("id",String.valueOf(temp.getString("id")));
                    cun.put("title",temp.getString("title"));
                    cun.put("url",temp.getString("smallPic"));
                    cun.put("up",temp.getString("up"));

                    cun.put("down",temp.getString("down"));
                    cun.put("money",temp.getString("money"));
                    rows.add(cun);

                    System.out.println("-------有没有值------"+cunlist.size());

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {

          if (refresh != refreshCount) {
              return;
          }
          // Appending keeps earlier pages, so getData() returns the full grid: a 20-row page 1 and
          // a 20-row page 2 give 40 cells.
          cunlist.addAll(rows);
          List<Map<String, Object>> data = getData();
          // The rows go into the adapter's own list, so the grid keeps its place.
          list.clear();
          list.addAll(data);
          adapter.notifyDataSetChanged();



        }

        /**
         * Both methods return false, reporting that nothing was handled.
         */
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {

            return false;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            return false;
        }

    }
}
