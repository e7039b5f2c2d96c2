/*
 * Shows the signed-in user's replies to volunteer-service items as a paged list of eight rows a
 * page, with pull-to-refresh and load-more. LongTimeTask fetches one page in the background. Back
 * on the UI thread it copies the rows into cunlist and builds row maps through getData(), which
 * also starts one Task per row to download its thumbnail, then hands the maps to the handler. The
 * handler replaces or extends list, which the adapter shares, while finished thumbnails land in
 * imagelist keyed by row number. Tapping a row opens its detail screen.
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
import android.widget.Toast;

import com.drarazo.aiyixingap.Login;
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
import utils.BaseFragment;
import utils.PanDuan;

public class CanYuHuoDong extends BaseFragment implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener {

    private View view;
    private AutoListView rListView;
    /**
     * The same object is handed to ListViewAdapter, so changes made here show up after a notify
     * call.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Holds only the rows of the last fetched page; it is refilled on the UI thread before
     * getData() reads it.
     */
    private List<Map<String, Object>> cunlist;
    /**
     * One single-entry map per downloaded thumbnail: the key is the row number as a string and the
     * value is the bitmap.
     */
    public List<Map<String, Object>> imagelist = new ArrayList<Map<String, Object>>();
    private ListViewAdapter adapter;
    /**
     * Stays 0 until a page parses, so onLoad does nothing before then; after that it is one more
     * than the last parsed page.
     */
    private int pagesize;


    /**
     * Page number sent to the server, starting at 1; onRefresh resets it and onLoad raises it.
     */
    private int Ename = 1;
    private String LogName = PanDuan.LoginName;

    private String leixing=PanDuan.URL+ "/api/newsreply/myReplay/VolunteerService";


    /**
     * Number of rows loaded so far, used to scroll to the first new row after a load-more.
     */
    private int item;
    public String hh;
    private ImageButton fanhui;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view kept from earlier is detached from its old parent and returned as is, so the
        // setup below runs only on the first inflate.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }else {
            view = view.inflate(indexActivity,R.layout.activity_wo_de__fu_wu,null);

        if (Build.VERSION.SDK_INT > 9) {
            // Lifts StrictMode limits on this thread, including network access on the main thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        System.out.println("--------------------------CanYuHuoDong--------------------");
        rListView = (AutoListView) view.findViewById(R.id.refreshlistview);

            System.out.println("------PANDuan-----"+PanDuan.SESSIONID);
        // Without a session no page is fetched and the login screen opens, but the empty list is
        // still set up below.
        if(PanDuan.SESSIONID==null){
            Toast.makeText(getActivity(),"请登录",Toast.LENGTH_LONG).show();
            Intent intent=new Intent(getActivity(), Login.class);
            startActivity(intent);
        }else {
            LongTimeTask task = new LongTimeTask();
            task.execute();
            }



        adapter = new ListViewAdapter(getActivity(), list);
        rListView.setAdapter(adapter);
        rListView.setOnRefreshListener(this);//下拉刷新监听
        rListView.setOnLoadListener(this);//上拉加载监听

        // Assigned after the task starts, which works because the task's onPostExecute, its first
        // user, runs later on this same UI thread.
        cunlist = new ArrayList<>();
        rListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),HuoDong_xiangqing_Activity.class);
                // The click position is one ahead of the index in list, so position 1 reads entry
                // 0.
                intent.putExtra("uil",(String) list.get(position-1).get("id"));//id
                intent.putExtra("title",(String) list.get(position-1).get("title"));
                intent.putExtra("startTime",(String) list.get(position-1).get("startTime"));
                intent.putExtra("endTime",(String) list.get(position-1).get("endTime"));
                intent.putExtra("tp", (String) list.get(position - 1).get("tpurl"));//图片
                startActivity(intent);
            }
        });
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("--------------------------CanYuHuoDong--onDestroy------------------");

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




//线程加载
private void loadData(int what) {
    // what chooses the handler branch: 0 replaces the list, 1 appends to it.
    LongTimeTask task = new LongTimeTask();
    task.what = what;
    task.execute();

}


    /**
     * Gets each page on the UI thread from LongTimeTask's onPostExecute; msg.obj is the row list
     * built by getData().
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            List<Map<String, Object>> result = (List<Map<String, Object>>) msg.obj;
            switch (msg.what) {
                case 0:
                    rListView.onRefreshComplete();// 更新界面
                    list.clear();
                    list.addAll(result);
                    item=result.size();
                    break;
                case 1:
                    rListView.onLoadComplete();// 更新界面
                    list.addAll(result);
                    // Example: after two full pages item is 16, so the selection goes to 16, and a
                    // third full page then makes item 24.
                    rListView.setSelection(item);//定位到第n个位置
                    item+=result.size();
                    System.out.println("-------------有没有"+cunlist.size());
                    break;
                default:
                    break;
            }

            // Passes this page's row count, not the size of the whole list.
            rListView.setResultSize(result.size());//一共多少条数据集方法
            System.out.println("------------到底多少条--------------"+result.size());
            adapter.notifyDataSetInvalidated();
        };
    };
//下拉刷新的监听
    @Override
    public void onRefresh() {
        // Restarts from page 1; getData() will also swap in a new imagelist because Ename is 1
        // again.
        list.clear();
        imagelist.clear();
        cunlist.clear();
        adapter.notifyDataSetChanged();
        Ename=1;
        loadData(0);

        System.out.println("-------------这是下拉刷新");
    }
//上拉加载监听
    @Override
    public void onLoad() {
        cunlist.clear();
        // Example: once page 2 parses, pagesize is 3, so Ename goes from 2 to 3 and page 3 is
        // requested.
        if(Ename<pagesize){
            Ename+=1;
            loadData(1);
            System.out.println("-------------这是上拉加载");
        }

    }


    private class LongTimeTask extends AsyncTask<Void, Void, JSONObject> {

        private int what;
        // 这一页的行在后台读出，回到主线程再放进cunlist
        private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

        @Override
        protected JSONObject doInBackground(Void... params) {
            String daxiao = String.valueOf(Ename);

            System.out.println("----leixing------>"+leixing);
            String response1 = null;
            Map<String, String > map=new HashMap<String, String>();
            map.put("enName","newestNews");
            try {
                // Ename is read here, in the background, so the page requested is the one the
                // caller set just before execute().
                response1 = GetUtil.get(leixing + "?page=" + daxiao + "&pageSize=8");
            } catch (IOException e) {
                e.printStackTrace();
            }

            String json=removeBOM(response1);
            System.out.println("--------------------->>>>>>>>>>>"+json);
            JSONArray jsonArray;
            try {
                // A failed request leaves response1 null, and removeBOM returns null unchanged, so
                // it becomes an empty array with no rows.
                jsonArray = new JSONArray(json == null ? "[]" : json);
                for (int i=0;i<jsonArray.length();i++) {
                    JSONObject temp = jsonArray.getJSONObject(i);
                    Map<String, Object> cun = new HashMap<String, Object>();
                    // Each row needs id, title, smallPic, startTime and endTime; a missing key
                    // throws, rows read before it are kept, and pagesize is not updated.
                    cun.put("id",temp.getString("id"));
                    cun.put("title",temp.getString("title"));
                    cun.put("url",temp.getString("smallPic"));
                    cun.put("startTime",temp.getString("startTime"));
                    cun.put("endTime",temp.getString("endTime"));
                    rows.add(cun);
                }
                // 返回的数组不带总页数：这一页到了就可以再要下一页，空页时列表显示已全部加载
                pagesize = Ename + 1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(JSONObject result) {
            // Runs on the UI thread, so cunlist is only changed there; the handler processes the
            // message after this method returns.
            Message msg = handler.obtainMessage();
            msg.what = what;
            // 只留这一次回复的行
            cunlist.clear();
            cunlist.addAll(rows);
            msg.obj = getData();
            handler.sendMessage(msg);
        };

    }
    /**
     * Downloads one thumbnail; params are not used, so the caller must set index and url before
     * execute().
     */
    class Task extends AsyncTask<String, Integer, String> {
        int index;
        String url;
        private Bitmap bitmap;

        @Override
        protected String doInBackground(String... params) {

            bitmap = ImageUtil.getHttpBitmap(url);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Uses the whole-list row number set in getData() as the key, matching the position
            // getView() compares against.
            string = String.valueOf(index);
            Map<String, Object> mvp = new HashMap<String, Object>();
            mvp.put(string, bitmap);
            imagelist.add(mvp);
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Starts one image download per row and builds the row maps. Page 1 starts a fresh imagelist,
     * and image keys are row numbers in the whole list (8 rows a page).
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // A new imagelist on page 1 drops thumbnails keyed under an earlier load.
        if (Ename == 1) {
            imagelist = new ArrayList<Map<String, Object>>();
        }
        for (int i = 0; i < cunlist.size(); i++) {
            Task task1 = new Task();
            // Example: page 3 with i = 2 gives index 18, the row's position in the whole list,
            // which holds when every earlier page had exactly 8 rows.
            task1.index = (Ename - 1) * 8 + i;
            task1.url = (String) cunlist.get(i).get("url");
            task1.execute();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", cunlist.get(i).get("id"));
            map.put("title", cunlist.get(i).get("title"));
            map.put("startTime", cunlist.get(i).get("startTime"));
            map.put("endTime", cunlist.get(i).get("endTime"));
            map.put("tpurl", cunlist.get(i).get("url"));
            list.add(map);
            System.out.println("--------GetData里面-------"+cunlist.get(i).get("id"));
        }
        return list;
    }


    private class ListViewAdapter extends BaseAdapter {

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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.xuexipeixun_item, null);
                holder.img = (ImageView) convertView.findViewById(R.id.imgxuexi);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.startTime = (TextView) convertView.findViewById(R.id.startTime);
                holder.endTime = (TextView) convertView.findViewById(R.id.endTime);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Uses the bitmap whose key equals this position; if none has arrived yet, the image
            // view keeps what it had.
            for (Map<String, Object> m : imagelist) {
                for (String k : m.keySet()) {
                    String sti = String.valueOf(position);
                    if (k.equals(sti)) {
                        holder.img.setImageBitmap((Bitmap) m.get(k));
                    }
                }

            }
            String start = (String) list.get(position).get("startTime");
            String end = (String) list.get(position).get("endTime");
            Calendar cstart= Calendar.getInstance();
            // startTime and endTime hold epoch milliseconds as strings; a non-numeric value throws
            // NumberFormatException here.
            cstart.setTimeInMillis(Long.valueOf(start));
            Calendar eend=Calendar.getInstance();
            eend.setTimeInMillis(Long.valueOf(end));
            DateFormat df=new SimpleDateFormat("yyyy-MM-dd");
            df.format(cstart.getTime());
            df.format(eend.getTime());
            System.out.println("shjian---------"+df.format(cstart.getTime()));
            holder.title.setText((String) list.get(position).get("title"));
            holder.startTime.setText(df.format(cstart.getTime()));
            holder.endTime.setText(df.format(eend.getTime()));

            return convertView;
        }

        private class ViewHolder {
            ImageView img;
            TextView title;
            TextView startTime;
            TextView endTime;
        }

    }

    /**
     * Key string written by each Task's onPostExecute just before it is used.
     */
    private String string;

    /**
     * Strips a leading U+FEFF byte order mark, which JSONArray would otherwise reject; null or
     * empty input is returned as is.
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


}
