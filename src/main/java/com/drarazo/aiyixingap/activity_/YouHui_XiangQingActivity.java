/*
 * Shows the detail page for one offer id in a WebView, with a progress dialog that closes when
 * loading reaches 100 percent. Like and dislike check boxes toggle a local count on each click and
 * send a GET to the matching add or cancel endpoint, ignoring the reply. A share button opens
 * OnekeyShare with links built from the same id. Back steps through WebView history before leaving
 * the screen.
 */
package com.drarazo.aiyixingap.activity_;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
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

/**
 * 优惠详情界面
 * 
 */
public class YouHui_XiangQingActivity extends ActionBarActivity {

	private ImageButton fanhui;
	/**
	 * Comes from the intent extras and is appended to the page URL, every API path and the share
	 * links.
	 */
	private String id;
	private String up;
	private String down;
	private String title;

	/**
	 * Flips between 0 and 1 on each click: at 0 the next click adds a like, at 1 it takes one
	 * back. caiState works the same for dislikes.
	 */
	private int zanState = 0;// 默认是未点赞
	private int caiState = 0;
	/**
	 * Sent as the last path segment of both cancel requests, e.g. /api/news/upaddnum/7/-1 for id
	 * 7.
	 */
	private int quxiao = -1;//取消 踩赞

	private CustomProgressDialog progressDialog;

	WebView webView;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_you_hui__xiang_qing);

		webView = (WebView) findViewById(R.id.webView1);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		// Extras are filled by YouHuiFuWu_Activity's grid click. up and down must be numeric
		// strings for the click handlers' Integer.parseInt.
		Bundle data = getIntent().getExtras();
		id = data.getString("id");
		up = data.getString("up");
		down = data.getString("down");
		title = data.getString("title");
		System.out.println("-------传过来了没-------" + id);

		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");

		init();

		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("正在加载中...");
		progressDialog.show();

		webView.getSettings().setJavaScriptEnabled(true);
		// JavaScript is enabled before the load, so the page's scripts run from the first request.
		webView.loadUrl(PanDuan.URL+"/m/news/newsDetail/"+id);

		// 不加这句话点击网页的时候会启动系统的游览器
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading every link in this same view and returning true keeps navigation inside
				// the app.
				view.loadUrl(url);
				return true;
			}
		});

		// 必须要加这个才能在标题上显示条进度
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				YouHui_XiangQingActivity.this.setTitle("页面加载中，请稍候..."
						+ progress + "%");
				// Activity progress runs from 0 to 10000, so the 0 to 100 value is scaled; 45
				// becomes 4500.
				YouHui_XiangQingActivity.this.setProgress(progress * 100);
				// Only at 100 are the title restored, the bar hidden and the dialog closed.
				if (progress == 100) {
					YouHui_XiangQingActivity.this.setTitle(R.string.app_name);
					progressBar.setVisibility(View.INVISIBLE);
					progressDialog.dismiss();
				}
			}
		});
	}

	private void init() {

		ImageButton fenxiang = (ImageButton) findViewById(R.id.fenxiang);

		CheckBox zan = (CheckBox) findViewById(R.id.zan);
		CheckBox cai = (CheckBox) findViewById(R.id.cai);
		final TextView zanzhi = (TextView) findViewById(R.id.zanzhi);
		final TextView caizhi = (TextView) findViewById(R.id.caizhi);

		fenxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		});

		// 返回按钮
		fanhui = (ImageButton) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		zanzhi.setText(up);
		caizhi.setText(down);

		// 赞
		zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int y = Integer.parseInt(up);
				// For example, up "12" becomes "13" and Upadd is sent; a second click returns it
				// to "12" and sends quxiaoUpadd. The on-screen count changes before, and
				// regardless of, the request's outcome.
				if (zanState < 1) {

					y = y + 1;
					up = String.valueOf(y);
					zanzhi.setText(up);

					Upadd upadd = new Upadd();
					upadd.execute();

					zanState = 1;
				} else {

					int jian = Integer.parseInt(up);
					jian = jian - 1;
					up = String.valueOf(jian);
					zanzhi.setText(up);

					quxiaoUpadd quxiao = new quxiaoUpadd();
					quxiao.execute();
					
					zanState = 0;
				}
			}
		});

		// 踩
		cai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int y = Integer.parseInt(down);
				// Same toggle for dislikes, using down, Downadd and quxiaoDownadd.
				if (caiState < 1) {

					y = y + 1;
					down = String.valueOf(y);
					caizhi.setText(down);

					Downadd downadd = new Downadd();
					downadd.execute();

					caiState = 1;
				} else {

					int jian = Integer.parseInt(down);
					jian = jian - 1;
					down = String.valueOf(jian);
					caizhi.setText(down);

					quxiaoDownadd quxiao = new quxiaoDownadd();
					quxiao.execute();
					
					caiState = 0;
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first goes to the previous web page; only when there is no web history does the
		// activity handle it.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.share));
		// Share links use a fixed site address plus the id, not PanDuan.URL.
		oks.setTitleUrl("http://www.news-portal.example/m/news/newsDetail/"+id);
		oks.setText(title);
		oks.setUrl("http://www.news-portal.example/m/news/newsDetail/"+id);
	
		oks.setComment("我是测试评论文本");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.news-portal.example/m/news/newsDetail/"+id);
		oks.show(this);
	}

	private class Upadd extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {

			try {
				// The reply is discarded, and an IOException is only printed, so the screen's
				// count is never corrected from the server.
				GetUtil.get(PanDuan.URL+"/api/news/upadd/" + id);
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			return null;
		}

	}

	private class Downadd extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {

			try {
				GetUtil.get(PanDuan.URL+"/api/news/downadd/" + id);
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			return null;
		}

	}
	
	private class quxiaoUpadd extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {

			try {
				// quxiao here is the activity field (-1), not the local task variable of the same
				// name in the click handler.
				GetUtil.get(PanDuan.URL+"/api/news/upaddnum/" + id + "/" + quxiao);
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			return null;
		}

	}
	private class quxiaoDownadd extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {

			try {
				GetUtil.get(PanDuan.URL+"/api/news/downaddnum/" + id + "/" + quxiao);
			} catch (IOException e1) {
				e1.printStackTrace();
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
