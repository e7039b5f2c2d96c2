/*
 * Shows a paged grid of discount items read from a JSON endpoint, with pull-down to reload from
 * page one and pull-up to fetch the next page. Each LongTimeTask downloads and parses one page off
 * the UI thread. Back on the UI thread it appends that page's rows to cunlist and rebuilds the
 * shown rows through getData. getData starts one Task per row to fetch its picture, and each
 * finished Task drops its bitmap into imagelist, keyed by row position, where MeAdapter looks it
 * up when drawing a cell. Ename holds the page to fetch next, pagesize the server's page total,
 * and refreshCount lets a reload discard pages requested before it.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.drarazo.aiyixingap.frament.PubuliuFrament;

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

public class ZongHe_YH_Activity extends BaseFrament_yh implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, PubuliuFrament.OnFragmentInteractionListener {

    /**
     * Rows the grid shows. MeAdapter keeps this same instance, so the field is only ever cleared
     * and refilled, never reassigned.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Downloaded pictures, one single-entry map per finished Task, keyed by the row position as
     * text. getData replaces the whole list on every rebuild.
     */
    public List<Map<String, Object>> imagelist = new ArrayList<Map<String, Object>>();
    private ImageButton fanhui;
    private Bitmap bitmap;
    /**
     * Holds the position key last built in Task.onPostExecute.
     */
    private String string;
    private GridView gridView;
    private MeAdapter adapter;
    private int item;
    private View view;
    /**
     * Page total from the last parsed totalPages. It stays 0 until a page has been parsed, so a
     * pull-up before that requests nothing.
     */
    private int pagesize;
    PullToRefreshView mPullToRefreshView;

    private List<Map<String, Object>> listtwo = new ArrayList<Map<String, Object>>();
    /**
     * Every row fetched since the last reload, with its picture address under "url". It is created
     * anew in onCreateView and cleared on pull-down.
     */
    private List<Map<String, Object>> cunlist;
    /**
     * Page number the next LongTimeTask will request. It starts at 1, is set back to 1 on
     * pull-down and is raised by each pull-up.
     */
    private int Ename = 1;
    // 下拉刷新的次数：刷新前发出的请求回来时不再并入
    private int refreshCount;
    //‘优惠’的类型
    private String leixing = "47020?page=";

    //Fragment初始化
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept across onCreateView calls. A reused view is first detached from its old
        // parent, because a view can have only one parent and the caller attaches it again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }else{
            view = View.inflate(youHui_daZhe,R.layout.activity_zong_he__yh_, null);
            //程序加载就获取网路请求
            if (Build.VERSION.SDK_INT > 9) {
                // Lifts StrictMode's checks for the calling thread, which here is the UI thread.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            System.out.println("--------------------------CanYuHuoDong--------------------");
        }

        // Looked up on every call, not just after inflating, because the view may be one reused
        // from an earlier call.
        mPullToRefreshView = (PullToRefreshView)view.findViewById(R.id.main_pull_refresh_view);
        gridView = (GridView) view.findViewById(R.id.gridView);
        //下拉刷新，注册控件
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        //第一次开启异步，定义了第一次出现多少item想，然后Ename是滑动到底部时候再次放入
        cunlist = new ArrayList<Map<String, Object>>();
        // Starting the task before the adapter exists works because onPostExecute, which uses
        // adapter, runs on the UI thread only after onCreateView has returned.
        LongTimeTask longTimeTask = new LongTimeTask();
        longTimeTask.execute();

        listtwo = list;
        // The adapter keeps a reference to list itself, so later changes to list show up after a
        // notifyDataSetChanged call.
        adapter = new MeAdapter(getActivity(), list);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position matches a row of list because the adapter renders that same list in the
                // same order.
                Intent intent = new Intent(getActivity(), YouHui_XiangQingActivity.class);
                // The item id travels under the key "id". Rows are read from the field list,
                // which onPostExecute replaces, so clicks always see the latest rows.
                intent.putExtra("id", (String) list.get(position).get("id"));
                intent.putExtra("up", (String) list.get(position).get("up"));
                intent.putExtra("down", (String) list.get(position).get("down"));
                intent.putExtra("title", (String) list.get(position).get("title"));
                startActivity(intent);
            }
        });


        return view;
    }

    /**
     * Fetches and parses one page. Its field initialisers run when the task is constructed on the
     * UI thread, so refresh and page capture refreshCount and Ename at that moment, not when the
     * request runs.
     */
    private class LongTimeTask extends AsyncTask<Void, Void, JSONObject> implements com.drarazo.aiyixingap.activity_.LongTimeTask {
        private int what;
        // 这一页的行，后台读出，主线程再并入cunlist；页码在建任务时取定
        private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        /**
         * Reload count at creation. For example, a task made while refreshCount is 0 has its page
         * dropped if a pull-down raises the count to 1 before it finishes.
         */
        private int refresh = refreshCount;
        /**
         * Page number as text; Ename 2 gives "2".
         */
        private String page = String.valueOf(Ename);

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonObject = null;
            Http_youhui httpClient = new Http_youhui();
            String response = null;
            try {
                // On IOException the error is only printed and response stays null.
                response = httpClient.doGet(leixing, page);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Strips a leading byte-order mark so the text handed to JSONObject starts with the
            // JSON itself.
            final String json = removeBOM(response);

            try {
                JSONObject object = new JSONObject(json);
                // The items come as "content". getString returns them as text, which JSONArray
                // then parses.
                String jsons = object.getString("content");
                //获取总的页数
                pagesize = object.getInt("totalPages");
                JSONArray jsonArray = new JSONArray(jsons);

                // Each item becomes a map of six strings, with smallPic stored under "url". A
                // missing field throws JSONException, which ends the loop but keeps the rows
                // already added.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject temp = jsonArray.getJSONObject(i);
                    Map<String, Object> cun = new HashMap<String, Object>();

                    cun.put("id", temp.getString("id"));
                    cun.put("title", temp.getString("title"));
                    cun.put("url", temp.getString("smallPic"));
                    cun.put("up",temp.getString("up"));
                    cun.put("down",temp.getString("down"));
                    cun.put("money",temp.getString("money"));
                    rows.add(cun);
                    System.out.println("-------有没有值------" + cunlist.size());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Always null. The parsed rows reach onPostExecute through the rows field, not through
            // this result.
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject object) {
            // Runs on the UI thread. The rows go into the adapter's own list, so the grid keeps
            // its place.
            if (refresh != refreshCount) {
                // A stale page is dropped here before it touches cunlist or list.
                return;
            }
            cunlist.addAll(rows);
            // Rebuilt from all of cunlist, not just this page. getData also replaces imagelist, so
            // with two pages of 10 rows it returns 20 rows and starts all 20 picture downloads
            // again.
            List<Map<String, Object>> data = getData();
            // Cleared and refilled rather than reassigned, since MeAdapter holds this instance.
            list.clear();
            list.addAll(data);
            adapter.notifyDataSetChanged();
        }


        public boolean onCreateOptionsMenu(Menu menu) {
            return false;
        }


        public boolean onOptionsItemSelected(MenuItem item) {
            return false;
        }
    }

    /**
     * Draws each row of the given list as title and money text plus the picture from imagelist
     * whose key equals the cell's position.
     */
    private class MeAdapter extends BaseAdapter {
        private List<Map<String, Object>> list;
        private Context context;
        private ViewHolder holder;

        public MeAdapter(Context context, List<Map<String, Object>> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // The click listener reads rows from list directly, so neither this nor getItemId is
            // used for that.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a new cell inflates and caches its three child views; a recycled cell brings
            // its ViewHolder in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.gridview_youhui_item, null);
                holder.img = (ImageView) convertView.findViewById(R.id.yhimage);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.money = (TextView) convertView.findViewById(R.id.money);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Scans every entry; row 3 matches key "3". If several entries match, the last one is
            // shown, and if none matches the image view is not set here.
            for (Map<String, Object> m : imagelist) {
                for (String k : m.keySet()) {
                    String sti = String.valueOf(position);
                    if (k.equals(sti)) {
                        holder.img.setImageBitmap((Bitmap) m.get(k));
                    }
                }
            }
            // The casts rely on getData storing only String values.
            holder.title.setText((String) list.get(position).get("title"));
            holder.money.setText((String) list.get(position).get("money"));


            return convertView;
        }

        private class ViewHolder {
            ImageView img;
            TextView title;
            TextView money;
        }
    }


    //解析、拿到list集合
    private List<Map<String, Object>> getData() {
        // Returns a new list built from cunlist without the url field. As a side effect it
        // replaces imagelist with an empty list and starts one picture download per row, the task
        // for row i carrying index i.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // Tasks still running from an earlier call add to whichever list this field holds when
        // they finish, because Task.onPostExecute reads the field at that time.
        this.imagelist = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < cunlist.size(); i++) {

            // With 12 rows in cunlist this loop starts 12 tasks, indexes 0 to 11.
            Task task1 = new Task();
            task1.index = i;
            task1.url = (String) cunlist.get(i).get("url");
            task1.execute();
            // url is left out here; the picture reaches the cell through imagelist instead.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", cunlist.get(i).get("id"));
            map.put("title", cunlist.get(i).get("title"));
            map.put("up",cunlist.get(i).get("up"));
            map.put("down",cunlist.get(i).get("down"));
            map.put("money", cunlist.get(i).get("money"));
            list.add(map);
            System.out.println("--------GetData里面-------" + cunlist.get(i).get("id"));
        }

        return list;
    }

    /**
     * Downloads one row's image. The result is handed from doInBackground to onPostExecute through
     * the task's own bitmap field.
     */
    class Task extends AsyncTask<String, Integer, String> {
        // 每个下载自己的图片
        private Bitmap bitmap;
        /**
         * Set by getData before execute(); the execute arguments are not used.
         */
        private String url;
        private int index;

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread; onPostExecute reads bitmap only after this has returned.
            bitmap = ImageUtil.getHttpBitmap(url);
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The index as text, matching how MeAdapter.getView compares positions.
            string = String.valueOf(index);
            Map<String, Object> mvp = new HashMap<String, Object>();
            mvp.put(string, bitmap);
            // Each finished download adds one single-entry map and redraws the grid so that cell
            // picks up its picture.
            imagelist.add(mvp);
            adapter.notifyDataSetChanged();
        }
    }


    //上拉加载更多
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        System.out.println("-----------list里面一共多少条----"+ list.size());
        ArrayList<Map<String, Object>> listOne = new ArrayList<Map<String, Object>>();
        //length()本来是0，位数从1开始
        Integer i = list.size();
        // One-based number of the next row, for example 21 when 20 rows are shown.
        item = i + 1;
        // Raised before the check, so it moves on even when no page is requested. With pagesize 3,
        // pulls take Ename to 2 and 3, which are fetched, then to 4, which is not.
        Ename = Ename + 1;
        if (Ename <= pagesize) {
            // The new task captures the raised Ename, so it fetches that page.
            LongTimeTask longTimeTask = new LongTimeTask();
            longTimeTask.execute();
            gridView.setSelection(6);
            gridView.setFocusableInTouchMode(true);
            gridView.requestFocus();
            adapter.notifyDataSetInvalidated();
        }

        //延迟1秒结束上拉状态
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The footer spinner closes after a fixed 1000 ms, whether or not the page has
                // arrived.
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    //下拉更新加载
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // All three lists are emptied before page 1 is requested, so the grid is blank until it
        // arrives.
        list.clear();
        if (imagelist != null) {
            imagelist.clear();
        }
        cunlist.clear();
        adapter.notifyDataSetChanged();
        // Must come before the new task is built. That task captures the new count, while every
        // earlier task holds an older one and its page is dropped in onPostExecute.
        refreshCount++;
        // The new task requests page 1. pagesize keeps its old value until that page's totalPages
        // replaces it.
        Ename = 1;
        final LongTimeTask longTimeTask = new LongTimeTask();
        longTimeTask.execute();
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Closes the header spinner after a fixed 1000 ms.
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }


    /**
     * Required by PubuliuFrament.OnFragmentInteractionListener; it does nothing.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    //去掉BOM头
    public static final String removeBOM(String data) {
        // Null or empty input comes back unchanged, such as the null left by a failed request.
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
     * Recycles only this class's own bitmap field; the pictures in imagelist come from each Task's
     * own field and are not recycled here.
     */
    @Override
    public void onDestroy() {
        // 销毁时释放 Bitmap 内存
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        super.onDestroy();
    }
}
