/*
 * Shows one item's details from intent extras. huodong() fills the title, date range and address,
 * Task downloads the "tp" image, and the WebView loads the item's page under PanDuan.URL. The
 * baoming button is rebound several times: onCreate gives it a login check, and onResume either
 * sends users without PanDuan.SESSIONID to Login or runs Judgebaoming. Judgebaoming stores the
 * server reply in response and calls init(), which binds the button to BaoMing_Activity on "NO" or
 * to Quxiaobaoming on "YES". Quxiaobaoming hands its "msg" through map to onPostExecute, which
 * reruns Judgebaoming after a success, and progressDialog is shown in onCreate and dismissed by
 * Task or onDestroy.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.drarazo.aiyixingap.Login;
import com.drarazo.aiyixingap.R;

import http.GetUtil;
import http.ImageUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.CustomProgressDialog;
import utils.PanDuan;

public class HuoDong_xiangqing_Activity extends ActionBarActivity {

	 ProgressBar progressBar;
	 WebView webView;

	private int counter = 0;
	private int flag = 0;

	private CustomProgressDialog progressDialog;
	private Button baoming;
	private String id;
	private String title;
	private String biaoti;
	private String Starttime;
	private String endtime;
	private String address;
	/**
	 * Copy of PanDuan.SESSIONID taken once in onCreate. The onCreate click handler tests this
	 * copy, so a later login is seen only through onResume, which rereads the shared value.
	 */
	private String str;
	private TextView faqiren;
	private String auth;
	private String down;
	private String up;
	/**
	 * Carries the "msg" field from Quxiaobaoming's background thread to its onPostExecute.
	 * onPostExecute removes the key, so a missing reply next time cannot reuse an old message.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private ImageButton fanhui;
	private String url;
	/**
	 * Written by Judgebaoming on a background thread and read by init() on the main thread; a
	 * failed request leaves the previous reply in place.
	 */
	private String response;
	private String value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodong_xiangqing_);
		webView=(WebView)findViewById(R.id.webView1);
		progressBar=(ProgressBar)findViewById(R.id.progressBar1);
		Bundle extras = getIntent().getExtras();
		// The "uil" extra is the item id used in the WebView path, the share URLs and both reply
		// API calls.
		id = extras.getString("uil");
		up = extras.getString("up");
		down = extras.getString("down");
		auth = extras.getString("auth");
		biaoti=extras.getString("title");
		PanDuan.login = "ii";
		System.out.println("-------传过来了没-------"+auth);
		// 分享使用
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		faqiren = (TextView) findViewById(R.id.faqiren);
		faqiren.setText(auth);
		baoming = (Button) findViewById(R.id.baoming);
		str = PanDuan.SESSIONID;
		// This listener lasts only until onResume or init() replaces it. onResume runs right after
		// onCreate and rebinds when there is no session, and init() rebinds once Judgebaoming
		// returns "NO" or "YES". A logged-in user whose LoginName equals auth gets a toast and no
		// request; every other case falls to the same session test.
		baoming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PanDuan.LoginName !=null) {
					if(PanDuan.LoginName.equals(auth)){
						Toast.makeText(HuoDong_xiangqing_Activity.this,"请不要报名自己发布的活动",Toast.LENGTH_LONG).show();
					}else{
						System.out.println("..........PanDuan.SESSIONID..............>"+str);
						if (str == null) {
							Toast.makeText(HuoDong_xiangqing_Activity.this, "请登录",
									Toast.LENGTH_LONG).show();
							Intent intent = new Intent(HuoDong_xiangqing_Activity.this,
									Login.class);
							intent.putExtra("i", "ii");
							startActivity(intent);
						} else {
							Judgebaoming judgebaoming=new Judgebaoming();
							judgebaoming.execute();
						}
					}
				} else {
					if (str == null) {
						Toast.makeText(HuoDong_xiangqing_Activity.this, "请登录",
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent(HuoDong_xiangqing_Activity.this,
								Login.class);
						intent.putExtra("i", "ii");
						startActivity(intent);
					} else {
						Judgebaoming judgebaoming=new Judgebaoming();
						judgebaoming.execute();
					}
				}
			}
		});

		huodong();
		Task task = new Task();
		task.execute();
		fanhui = (ImageButton) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("正在加载中...");
		progressDialog.show();

		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(PanDuan.URL + "/m/news/newsDetail/" + id);
		WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
		// Loading every link in this same WebView and returning true keeps navigation inside the
		// activity, which builds the history that onKeyDown walks back through.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				
				HuoDong_xiangqing_Activity.this.setTitle("页面加载中，请稍候..." + progress + "%");
				// Activity.setProgress uses a 0–10000 scale, so the 0–100 percent is multiplied by
				// 100; for example 45 becomes 4500.
				HuoDong_xiangqing_Activity.this.setProgress(progress * 100);
				if (progress == 100) {
					HuoDong_xiangqing_Activity.this.setTitle(R.string.app_name);
					progressBar.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	//初始话显示
	private void huodong() {
		// The "startTime" and "endTime" extras are read as epoch milliseconds. Long.valueOf throws
		// NumberFormatException if either is missing or not numeric, before any text is set.
		Bundle extras = getIntent().getExtras();
		title = extras.getString("title");
		address = extras.getString("address");
		Starttime = extras.getString("startTime");
		endtime = extras.getString("endTime");

		Calendar cstart;
		cstart = Calendar.getInstance();
		cstart.setTimeInMillis(Long.valueOf(Starttime));

		Calendar eend;
		eend = Calendar.getInstance();
		eend.setTimeInMillis(Long.valueOf(endtime));
		// 格式化时间
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		df.format(cstart.getTime());
		df.format(eend.getTime());

		TextView titleview = (TextView) findViewById(R.id.title);
		titleview.setText(title);
		TextView startview = (TextView) findViewById(R.id.kaishi);
		// Both dates use the device's default time zone and appear as "yyyy-MM-dd——yyyy-MM-dd".
		startview.setText(df.format(cstart.getTime()) + "——" + df.format(eend.getTime()));
		TextView dizhi = (TextView) findViewById(R.id.dizhi);
		dizhi.setText(address);
		ImageButton fenxiang = (ImageButton) findViewById(R.id.fenxiang);
		fenxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
	}

	/**
	 * Any reply other than exactly "NO" or "YES", including a null response after a failed first
	 * request, leaves the button's text and listener unchanged.
	 */
	private void init() {
		System.out.println("------response------>"+response);
		if("NO".equals(response)){
			baoming.setText("报名参加");
			baoming
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									HuoDong_xiangqing_Activity.this,
									BaoMing_Activity.class);
							intent.putExtra("id", id);
							startActivity(intent);
						}
					});
		}else if ("YES".equals(response)) {
			baoming.setText("取消报名");
			baoming
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Quxiaobaoming quxiaobaoming=new Quxiaobaoming();
							quxiaobaoming.execute();
						}
					});
		}
	}

	// 返回键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean endResult = false;
		// Back first steps back through the WebView's page history and only closes the activity
		// when there is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			endResult = true;
		} else {
			endResult = super.onKeyDown(keyCode, event);
		}
		return endResult;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_zi_xun_xiang_qing_, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This local str rereads the session on every resume, so returning from Login with a
		// session starts the check. Unlike the onCreate handler, this Login intent carries no "i"
		// extra.
		String str = PanDuan.SESSIONID;
		if (str == null) {
			baoming.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(HuoDong_xiangqing_Activity.this, "请登录",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(HuoDong_xiangqing_Activity.this,
							Login.class);
					startActivity(intent);
				}
			});
		} else {
			//判断报名按钮显示
			Judgebaoming judgebaoming=new Judgebaoming();
			judgebaoming.execute();
			
		}
	}

	 // 分享功能代码
	private void showShare() {
		// The title URL, link and site URL are the fixed host plus the news detail path and id,
		// and the shared text is the "title" extra kept in biaoti.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl("http://www.app-host.example" + "/m/news/newsDetail/"+ id);
		oks.setText(biaoti);

		oks.setUrl("http://www.app-host.example" + "/m/news/newsDetail/" + id);
		oks.setComment("我是测试评论文本");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.app-host.example" + "/m/news/newsDetail/"+ id);
		oks.show(this);
	}
	
	//点取消报名
	class Quxiaobaoming extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {
			// 内容联网
			try {
				// If the request fails, value is cleared and the cancel is reported as failed.
				value = GetUtil.get(PanDuan.URL + "/api/newsreply/delMyReplay/"+PanDuan.LoginName+"/" +id);
				System.out.println("------value返回------>"+value);
			} catch (IOException e) {
				value = null;
				e.printStackTrace();
			}
			
			try {
				// A null value parses as an empty object, so getString("msg") throws
				// JSONException, map gets no "msg", and onPostExecute reports failure.
				JSONObject jsonObject=new JSONObject(value == null ? "{}" : value);
				map.put("msg", jsonObject.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			// map.remove both reads and clears the message. Only the exact text "成功" counts as
			// success, and a missing key (null) falls into the failure branch.
			if (!"成功".equals(map.remove("msg"))) {
				Toast.makeText(HuoDong_xiangqing_Activity.this, "取消失败", Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(HuoDong_xiangqing_Activity.this, "取消成功",
					Toast.LENGTH_LONG).show();
			// The text changes at once, but the listener still points to Quxiaobaoming until the
			// rerun Judgebaoming calls init() with the new reply.
			baoming.setText("报名参加");
			//重新联网判断报名状态
			Judgebaoming judgebaoming=new Judgebaoming();
			judgebaoming.execute();
		}
	}
	
	//判断这个活动是不是已经参加了
	class Judgebaoming extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {
			// 内容联网
			try {
				// Unlike the cancel call, this URL carries only the item id, not
				// PanDuan.LoginName; the reply goes to the shared response field and the task
				// itself returns null.
				response = GetUtil.get(PanDuan.URL + "/api/newsreply/myReplaysql/"
						+ id);
				System.out.println("------response返回------>"+response);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the main thread, so init() can change the button here.
			init();
		}
	}
	class Task extends AsyncTask<String, Integer, String> {

		private int index;
		private Bitmap bitmap;

		@Override
		protected String doInBackground(String... arg0) {
			// 内容联网
			Bundle extras = getIntent().getExtras();
			// "tp" carries the row's "tpurl" value, which Huwai's click handler puts in the
			// intent.
			url = extras.getString("tp");
			System.out.println("-------传过来了没oooo-------" + url);
			bitmap = ImageUtil.getHttpBitmap(url);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 找到ImageView控件，资源刷新
			ImageView imageView = (ImageView) findViewById(R.id.hdbj);
			imageView.setImageBitmap(bitmap);
			// The dialog closes after the download attempt whether or not a bitmap came back; a
			// null bitmap leaves the image view empty.
			progressDialog.dismiss();

		}
	}

	@Override
	protected void onDestroy() {
		// 离开时加载框还开着就先关掉
		progressDialog.dismiss();
		super.onDestroy();
	}
}
