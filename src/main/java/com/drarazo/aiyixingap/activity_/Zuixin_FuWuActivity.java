/*
 * Shows the detail page for one news or service item in a WebView and adds like and dislike
 * counters, sharing, and a sign-up button that changes with the user's state. onCreate reads id,
 * up, down and title from the intent extras, wires sharing and voting through init, and then sets
 * up the sign-up button. With no session, the button sends the user to Login. Otherwise
 * Judgebaoming fetches the sign-up state into the shared response field, and init1 then relabels
 * and rewires the button on the UI thread. Cancelling runs Quxiaobaoming, which passes the
 * server's msg through the shared map and re-runs the state check on success.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.drarazo.aiyixingap.Login;
import com.drarazo.aiyixingap.R;

import http.GetUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.PanDuan;

/**
 * 最新服务具体的详情
 */
public class Zuixin_FuWuActivity extends ActionBarActivity {

	WebView webView;
	ProgressBar progressBar;
	private ImageButton fanhui;
	private String id;
	private String up;
	private String down;
	private String title;
	private TextView baoming;
	/**
	 * Raw body from the myReplaysql request. Judgebaoming writes it on a background thread and
	 * init1 reads it after onPostExecute. init1 acts only on "NO" or "YES", so any other value,
	 * including null after an IOException, leaves the button as it was.
	 */
	private String response;// 判断报名与否
	private String value;
	/**
	 * Carries the "msg" value from Quxiaobaoming's background step to its onPostExecute, which
	 * removes it so an old value cannot count for a later cancel.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuixin__fu_wu);
		webView = (WebView) findViewById(R.id.webView1);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		System.out.println("--------服务详情----");
		// 获取intent传过来数据
		Bundle extras = this.getIntent().getExtras();
		// The launching intent must carry extras. up and down must be numeric strings, because the
		// vote handlers parse them on each click.
		id = extras.getString("id");
		up = extras.getString("up");
		down = extras.getString("down");
		title = extras.getString("title");// 标题
		System.out.println("-------传过来了没-------" + id);
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		init();
		baoming = (TextView) findViewById(R.id.baoming);

		String login_name = PanDuan.SESSIONID;

		System.out.println("..........PanDuan.SESSIONID..............>"
				+ login_name);
		// Without a session, the button only shows a toast and opens Login, closing this screen.
		// With a session, the server's answer decides the label and the action.
		if (login_name == null) {
			baoming.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(Zuixin_FuWuActivity.this, "请登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(Zuixin_FuWuActivity.this,
							Login.class);
					startActivity(intent);
					finish();
				}
			});
		} else {
			Judgebaoming judgebaoming = new Judgebaoming();
			judgebaoming.execute();
		}
		webView.getSettings().setJavaScriptEnabled(true);
		// 直接打开您的网站
		webView.loadUrl(PanDuan.URL + "/m/news/newsDetail/" + id);
		// 响应WebView中的操作
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every followed link inside this WebView rather than handing it to another
				// app; returning true marks the URL as handled.
				view.loadUrl(url);
				return true;
			}
		});

		// 响应浏览器中关于页面加载过程的动作
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 设置窗体进度
				Zuixin_FuWuActivity.this.setTitle("页面加载中，请稍候..." + newProgress
						+ "%");
				// Window progress runs on a 0 to 10000 scale, so the percentage is multiplied by
				// 100; for example, 45 becomes 4500.
				Zuixin_FuWuActivity.this.setProgress(newProgress * 100);
				if (newProgress == 100) {
					Zuixin_FuWuActivity.this.setTitle(R.string.app_name);
					progressBar.setVisibility(View.INVISIBLE);
				}
			}
		});
		fanhui = (ImageButton) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Zuixin_FuWuActivity.this.finish();
			}
		});
	}

	/**
	 * Allow one counted vote per direction for each instance of this screen; later clicks only
	 * raise the counter and send nothing.
	 */
	private int upClicks = 0;
	private int downClicks = 0;

	// 分享
	private void init() {
		ImageButton fenxiang = (ImageButton) findViewById(R.id.fenxiang);
		final ImageButton zan = (ImageButton) findViewById(R.id.zan);
		final ImageButton cai = (ImageButton) findViewById(R.id.cai);
		final TextView zanzhi = (TextView) findViewById(R.id.zanzhi);
		final TextView caizhi = (TextView) findViewById(R.id.caizhi);
		fenxiang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
		zanzhi.setText(up);
		caizhi.setText(down);
		zan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: with up "12", the first click shows "13" and sends upadd; the second
				// click finds upClicks at 1 and changes nothing.
				int y = Integer.parseInt(up);
				if (upClicks < 1) {
					y++;
					up = String.valueOf(y);
					zanzhi.setText(up);
					Upadd upadd = new Upadd();
					upadd.execute();
				}
				upClicks++;
			}
		});
		cai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int y = Integer.parseInt(down);
				if (downClicks < 1) {
					y++;
					down = String.valueOf(y);
					caizhi.setText(down);
					Downadd downadd = new Downadd();
					downadd.execute();
				}
				downClicks++;
			}
		});
	}

	// 上传赞操作
	private class Upadd extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... params) {
			try {
				// The reply is ignored, and an IOException is only printed, so the raised number
				// on screen stays either way.
				GetUtil.get(PanDuan.URL + "/api/news/upadd/" + id);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	// 踩的操作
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
	 * Must run on the UI thread because it changes views; it is called from
	 * Judgebaoming.onPostExecute.
	 */
	private void init1() {
		System.out.println("------response------>" + response);
		if ("NO".equals(response)) {
			baoming.setText("报名");
			baoming.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Zuixin_FuWuActivity.this,
							BaoMing_Activity.class);
					intent.putExtra("id", id);
					startActivity(intent);
					// Starts the sign-up screen with the same item id, then closes this one.
					finish();
				}
			});
		} else if ("YES".equals(response)) {
			baoming.setText("取消报名");
			baoming.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Quxiaobaoming quxiaobaoming = new Quxiaobaoming();
					quxiaobaoming.execute();
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's history and leaves the activity only when there
		// is no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_zi_xun_xiang_qing_, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This local id is the menu item's id and hides the item id field inside this method.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the share sheet: the title and site links use the detail path for this item's id, and
	 * the text is the title from the extras.
	 */
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.newsportal.example/m/news/newsDetail/" + id);
		// text是分享文本
		oks.setText(title);
		// url是分享内容的链接
		oks.setUrl("http://www.newsportal.example/m/news/newsDetail/" + id);
		// comment是我对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.newsportal.example/m/news/newsDetail/" + id);
		// 启动分享GUI
		oks.show(this);
	}

	// 判断是否已报名
	class Judgebaoming extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// The result goes into the field rather than being returned. onPostExecute then
				// calls init1, which reads it after the background step has finished.
				response = GetUtil.get(PanDuan.URL + "/api/newsreply/myReplaysql"
						+ "/" + id);
				System.out.println("------response返回------>" + response);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			init1();
		}

	}

	class Quxiaobaoming extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// The cancel path includes both PanDuan.LoginName and the item id.
				value = GetUtil.get(PanDuan.URL + "/api/newsreply/delMyReplay"
						+ "/" + PanDuan.LoginName + "/" + id);
				System.out.println("------value返回------>" + value);
			} catch (IOException e) {
				value = null;
				e.printStackTrace();
			}
			try {
				// A null body is parsed as "{}". getString("msg") then throws, so no msg is stored
				// and onPostExecute reports failure.
				JSONObject object = new JSONObject(value == null ? "{}" : value);
				map.put("msg", object.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// remove both reads and clears the entry. Only an exact "成功" counts as success; a
			// missing key gives null and takes the failure branch.
			if (!"成功".equals(map.remove("msg"))) {
				Toast.makeText(Zuixin_FuWuActivity.this, "取消失败", Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(Zuixin_FuWuActivity.this, "取消成功", Toast.LENGTH_LONG).show();
			baoming.setText("报名");

			// Asks the server again so init1 resets the click listener to match the new state.
			Judgebaoming judgebaoming = new Judgebaoming();
			judgebaoming.execute();
		}
	}

}
