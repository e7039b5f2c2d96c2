/*
 * Loads one page of volunteer service entries, shows the entries at positions 2 and 3 as two
 * cards, and loads their thumbnails. onCreateView starts LongTimeTask1, which fetches and parses
 * the page off the main thread into cunlist1. On completion, getData1 copies the entries into
 * list1 and starts one Task1 download per entry, and zxfw fills the titles, date ranges and click
 * handlers. Each finished Task1 appends its bitmap to imagelist1 and calls tupian1 to redraw both
 * thumbnails, so imagelist1 must be created in getData1 before the downloads start.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.aiyixingap.R;

import http.HttpClient_;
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

public class ZX_two extends Fragment {
    /**
     * Page number passed as the second argument to doGet, sent as "1".
     */
    private int Ename = 1;
    /**
     * Relative request path, given to doGet together with the page number.
     */
    private String leixing1 = "page/VolunteerService/1267659839?page=";
    /**
     * Initialised empty so it is never null; replaced with the result of getData1 once the page
     * has loaded.
     */
    private List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
    /**
     * Filled from the background thread with maps holding id, title, up, down, startTime, endTime
     * and url.
     */
    private List<Map<String, Object>> cunlist1;
    /**
     * One single-key map per finished download, in finish order, keyed by the entry index as text.
     */
    public List<Map<String, Object>> imagelist1;
    private Bitmap bitmap;
    /**
     * A single field reused by every Task1 callback as the map key for its bitmap.
     */
    private String key;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before the task starts, since doInBackground adds to it; each new view starts
        // from an empty list.
        cunlist1 = new ArrayList<Map<String, Object>>();
        LongTimeTask1 longTimeTask = new LongTimeTask1();
        longTimeTask.execute();
        // The task's results are applied on the main thread only after this inflated view has been
        // returned.
        View view = inflater.inflate(R.layout.zuixinfuwu_02, container, false);
        return view;
    }

    /**
     * Builds list1 from cunlist1 without the url, and starts a Task1 for every entry with that
     * entry's index.
     */
    private List<Map<String, Object>> getData1() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // Created before any download starts, so every Task1 callback has a list to append to.
        imagelist1 = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < cunlist1.size(); i++) {
            // The index travels with the task; the entry at position 3 produces a map keyed "3".
            Task1 myImageTask = new Task1();
            myImageTask.index = i;
            myImageTask.url = (String)cunlist1.get(i).get("url");
            myImageTask.execute();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", cunlist1.get(i).get("id"));
            map.put("title", cunlist1.get(i).get("title"));
            map.put("up", cunlist1.get(i).get("up"));
            map.put("down", cunlist1.get(i).get("down"));
            map.put("startTime", cunlist1.get(i).get("startTime"));
            map.put("endTime", cunlist1.get(i).get("endTime"));
            list.add(map);
            System.out.println("--------GetData里面-------" + cunlist1.get(i).get("id"));
        }
        return list;
    }

    /**
     * The loop begins at 2, so fewer than three entries leave both cards empty, and exactly three
     * fill only the first.
     */
    private void zxfw() {
        for (int i = 2; i < list1.size(); i++) {
            if (i == 2) {
                TextView zuixint = (TextView) getActivity().findViewById(R.id.zuixintitle03);
                zuixint.setText((String) list1.get(2).get("title"));
                // The times are epoch milliseconds in text form; Long.valueOf throws
                // NumberFormatException on anything else.
                String start = (String) list1.get(2).get("startTime");
                String end = (String) list1.get(2).get("endTime");
                Calendar cstart = Calendar.getInstance();
                cstart.setTimeInMillis(Long.valueOf(start));
                Calendar eend = Calendar.getInstance();
                eend.setTimeInMillis(Long.valueOf(end));
                // The start is shown as a two-digit year, month and day, and the end as month and
                // day only, joined with "-".
                DateFormat df = new SimpleDateFormat("yy.MM.dd");
                DateFormat edf = new SimpleDateFormat("MM.dd");
                TextView star1 = (TextView) getActivity().findViewById(R.id.startTime03);
                star1.setText(df.format(cstart.getTime()) + "-" + edf.format(eend.getTime()));
                ImageButton imageButton1 = (ImageButton) getActivity().findViewById(R.id.zuix03);
                // The listener reads list1 at click time and opens Zuixin_FuWuActivity with id,
                // up, down and title as extras.
                imageButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),Zuixin_FuWuActivity.class);
                        intent.putExtra("id",(String)list1.get(2).get("id"));
                        intent.putExtra("up",(String) list1.get(2).get("up"));
                        intent.putExtra("down",(String)list1.get(2).get("down"));
                        intent.putExtra("title", (String) list1.get(2).get("title"));
                        startActivity(intent);
                    }
                });
            }
            // Same steps as the card above, applied to the entry at position 3 and the second
            // card's views.
            if (i == 3) {
                TextView zuixint2 = (TextView) getActivity().findViewById(R.id.zuixintitle04);
                zuixint2.setText((String) list1.get(3).get("title"));
                String start = (String) list1.get(3).get("startTime");
                String end = (String) list1.get(3).get("endTime");
                Calendar cstart = Calendar.getInstance();
                cstart.setTimeInMillis(Long.valueOf(start));
                Calendar eend = Calendar.getInstance();
                eend.setTimeInMillis(Long.valueOf(end));
                DateFormat df = new SimpleDateFormat("yy.MM.dd");
                DateFormat edf = new SimpleDateFormat("MM.dd");
                TextView start2 = (TextView) getActivity().findViewById(R.id.startTime04);
                start2.setText(df.format(cstart.getTime()) + "-" + edf.format(eend.getTime()));
                ImageButton imageButton2 = (ImageButton) getActivity().findViewById(R.id.zuix04);
                imageButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), Zuixin_FuWuActivity.class);
                        intent.putExtra("id", (String) list1.get(3).get("id"));
                        intent.putExtra("up", (String) list1.get(3).get("up"));
                        intent.putExtra("down", (String) list1.get(3).get("down"));
                        intent.putExtra("title", (String) list1.get(3).get("title"));
                        startActivity(intent);
                    }
                });
            }
        }

    }

    /**
     * Called after each download finishes and does nothing until imagelist1 holds at least three
     * maps. Slot 2 is looked up with key "2" and slot 3 with key "3", and a map holding another
     * key yields null.
     */
    private void tupian1() {
        for (int i = 2; i < imagelist1.size(); i++) {
            if (i == 2) {
                ImageView image1 = (ImageView) getActivity().findViewById(R.id.imgzuixin03);
                image1.setImageBitmap((Bitmap) imagelist1.get(2).get("2"));
            }
            if (i == 3) {
                ImageView image2 = (ImageView) getActivity().findViewById(R.id.imgzuixin04);
                image2.setImageBitmap((Bitmap) imagelist1.get(3).get("3"));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Recycles only a bitmap that exists and is still live, so a second recycle is never
        // attempted.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public  void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // 耗时操作
    private class LongTimeTask1 extends AsyncTask<Void, Void, JSONObject> {
        private int what;

        @Override
        protected JSONObject doInBackground(Void... params) { // 在后台执行异步任务，完成耗时操作
            HttpClient_ httpClient = new HttpClient_();
            // Turns the page number into the request argument "1".
            String ename = String.valueOf(Ename);
            String response = null;
            try {
                // On IOException the response stays null, and the parsing below runs anyway.
                response = httpClient.doGet(leixing1, ename);

            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // The "content" value is read as text and parsed again as a JSON array of entries.
                JSONObject jsonObject = new JSONObject(response);
                String jsons = jsonObject.getString("content");
                JSONArray jsonArray = new JSONArray(jsons);
                // A JSONException on any entry stops the loop, and the entries already added
                // remain.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject temp = jsonArray.getJSONObject(i);
                    Map<String, Object> cun = new HashMap<String, Object>();
                    cun.put("id", temp.getString("id"));
                    cun.put("title", temp.getString("title"));
                    cun.put("up", temp.getString("up"));
                    cun.put("down", temp.getString("down"));
                    cun.put("startTime", temp.getString("startTime"));
                    cun.put("endTime", temp.getString("endTime"));
                    // The smallPic address is kept under "url" for the thumbnail download.
                    cun.put("url", temp.getString("smallPic"));
                    cunlist1.add(cun);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Always null; the entries are handed over through cunlist1.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) { // 返回主线程，更新UI
            // 页面已经离开时不再更新
            if (getActivity() == null) {
                return;
            }
            // Must come before zxfw, which reads list1; this call also starts the image downloads.
            list1 = getData1();
            zxfw();

        }
    }

    /**
     * Downloads one thumbnail. Each task writes its own bitmap field, which onPostExecute
     * then reads on the main thread.
     */
    class Task1 extends AsyncTask<String, Integer, String> {
        // 每个下载自己的图片
        private Bitmap bitmap;
            /**
             * Set by getData1 before execute; the params argument is ignored.
             */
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
            // 页面已经离开时不再更新
            if (getActivity() == null) {
                return;
            }
            // The index becomes the key; index 2 gives "2", which tupian1 reads for the first
            // thumbnail.
            key = String.valueOf(index);
            Map<String,Object> mvp = new HashMap<String, Object>();
            mvp.put(key,bitmap);
            // Appended in finish order, so a map's position does not follow the entry index.
            imagelist1.add(mvp);
            // Redraws both thumbnails after each download, filling any slot that now has data.
            tupian1();
        }
    }
}
