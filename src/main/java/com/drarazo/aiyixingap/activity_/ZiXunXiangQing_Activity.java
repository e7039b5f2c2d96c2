/*
 * Shows one news item. It loads the item's detail page in a JavaScript-enabled WebView and keeps a
 * loading dialog open until progress reaches 100. The intent extras "uil", "up", "down" and
 * "title" supply the item id, the two vote counts and the title used for sharing. The like and
 * dislike checkboxes each toggle: the first click raises the shown count and fires a background
 * GET to add a vote; the next click lowers it and fires a GET ending in -1. upVoted and downVoted
 * hold that toggle state for this activity instance only. The back key walks the WebView history
 * before it leaves the screen.
 */
package com.drarazo.aiyixingap.activity_;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.drarazo.aiyixingap.R;

import http.GetUtil;

import java.io.IOException;

import org.json.JSONObject;

import utils.CustomProgressDialog;
import utils.PanDuan;

public class ZiXunXiangQing_Activity extends ActionBarActivity {
    WebView webView;
    private ImageButton fanhui;
    /**
     * id is the item id taken from the "uil" extra; up and down are counts kept as decimal strings
     * and re-parsed on every vote click.
     */
    private String id,up,down,title;
    private CustomProgressDialog progressDialog;
    /**
     * 0 means no vote has been cast from this screen and 1 means one has; both start at 0 whenever
     * the activity is created again.
     */
    private int upVoted = 0,downVoted = 0;

    /**
     * Appended as the last path segment of the upaddnum and downaddnum requests sent when a vote
     * is withdrawn.
     */
    private int quxiao=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zi_xun_xiang_qing_);
        webView = (WebView) findViewById(R.id.webView1);
        // The field is declared further down the class; it is assigned here so the chrome client
        // can hide it when loading finishes.
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        Bundle bundle = this.getIntent().getExtras();
        // getExtras returns null when the activity is started without extras, and this line would
        // then throw.
        id = bundle.getString("uil");
        up = bundle.getString("up");
        down = bundle.getString("down");
        title = bundle.getString("title");
        System.out.println("-------传过来了没-------"+id);

        ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");

        // init reads up and down to fill the count labels, so it has to follow the extras being
        // read.
        init();



        // Shown before loadUrl; it is dismissed when progress reaches 100 or in onDestroy.
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setMessage("正在加载中...");
        progressDialog.show();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(PanDuan.URL+"/m/news/newsDetail/"+ id);
        // Loading the URL in the same view and returning true keeps every link the user follows
        // inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true;

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                ZiXunXiangQing_Activity.this.setTitle("页面加载中，请稍候..." + newProgress + "%");
                // setProgress uses the window scale of 0 to 10000, so 50% is passed as 5000.
                ZiXunXiangQing_Activity.this.setProgress(newProgress * 100);
                if (newProgress == 100) {
                    ZiXunXiangQing_Activity.this.setTitle(R.string.app_name);
                    progressBar.setVisibility(View.INVISIBLE);
                    // 如果加载完毕。则ProgressDialog对象消除
                    progressDialog.dismiss();

                }
            }

        });
    }

    /**
     * Attaches the share, back and vote handlers and shows the initial counts passed in by the
     * list screen.
     */
    private void init() {
        ImageButton fenxiang = (ImageButton) findViewById(R.id.fenxiang);

        final CheckBox zan = (CheckBox) findViewById(R.id.zan);
        final CheckBox cai = (CheckBox) findViewById(R.id.cai);

        final TextView zanzhi = (TextView) findViewById(R.id.zanzhi);
        final TextView caizhi = (TextView) findViewById(R.id.caizhi);



        fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });

        fanhui = (ImageButton) findViewById(R.id.fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        zanzhi.setText(up);
        caizhi.setText(down);

        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // parseInt throws NumberFormatException if the "up" extra was null or not numeric.
                // Example: with up "12", the first click shows 13 and calls upadd; the second
                // shows 12 again and calls upaddnum/id/-1.
                int a = Integer.parseInt(up);;
                if (upVoted < 1) {
                    a++;
                    up = String.valueOf(a);
                    zanzhi.setText(up);
                    // A new task is created for each click because an AsyncTask instance can be
                    // executed only once.
                    ZiXunXiangQing_Activity.Upadd upadd = new ZiXunXiangQing_Activity.Upadd();
                    upadd.execute();
                    // The count and flag change at once and stay changed whether or not the
                    // request succeeds; an IOException is only printed.
                    upVoted = 1;

                } else {
                    int b = Integer.parseInt(up);;
                    b--;
                    up = String.valueOf(b);
                    zanzhi.setText(up);
                    ZiXunXiangQing_Activity.quxiaoUpadd quxiaoupadd= new ZiXunXiangQing_Activity.quxiaoUpadd();
                    quxiaoupadd.execute();
                    upVoted = 0;
                }


            }
        });
        // Mirrors the like handler using down and the downadd endpoints; the two toggles are
        // independent, so both can be active at the same time.
        cai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int a = Integer.parseInt(down);;
                if (downVoted < 1) {
                    a++;
                    down = String.valueOf(a);
                    caizhi.setText(down);
                    ZiXunXiangQing_Activity.Downadd downadd = new ZiXunXiangQing_Activity.Downadd();
                    downadd.execute();
                    downVoted = 1;

                } else {
                    int b = Integer.parseInt(down);;
                    b--;
                    down = String.valueOf(b);
                    caizhi.setText(down);
                    ZiXunXiangQing_Activity.quxiaoDownadd quxiaodownadd = new ZiXunXiangQing_Activity.quxiaoDownadd();
                    quxiaodownadd.execute();
                    downVoted = 0;
                }
            }
        });


    }

    ProgressBar progressBar;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back navigates to the previous page inside the WebView first, and closes the screen only
        // when there is no history left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The title link, url and site url all use the same detail path ending in the item id; the
     * item title is the shared text.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

// title标题
        oks.setTitle(getString(R.string.share));
// titleUrl是标题的网络链接
        oks.setTitleUrl("http://www.newsportal.example/m/news/newsDetail/" + id);
// text是分享文本
        oks.setText(title);
// 　url
        oks.setUrl("http://www.newsportal.example/m/news/newsDetail/" + id);
// comment是我对这条分享的评论
        oks.setComment("我是测试评论文本");
// 　site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
// siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.newsportal.example/m/news/newsDetail/" + id);
// 　启动分享GUI
        oks.show(this);
    }

    /**
     * Sends the GET and ignores its body; doInBackground always returns null and there is no
     * onPostExecute, so nothing on screen depends on the reply.
     */
    private class Upadd extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                GetUtil.get(PanDuan.URL + "/api/news/upadd/" + id);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private class Downadd extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                GetUtil.get(PanDuan.URL + "/api/news/downadd/" + id);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    /**
     * Sends downaddnum with the item id and quxiao (-1) when a dislike is withdrawn; the reply is
     * ignored.
     */
    private class quxiaoDownadd extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                GetUtil.get(PanDuan.URL + "/api/news/downaddnum/" + id+"/"+quxiao);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    /**
     * Sends upaddnum with the item id and quxiao (-1) when a like is withdrawn; the reply is
     * ignored.
     */
    private class quxiaoUpadd extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                GetUtil.get(PanDuan.URL + "/api/news/upaddnum/" + id+"/"+quxiao);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        // 离开时加载框还开着就先关掉
        progressDialog.dismiss();
        super.onDestroy();
    }
}
