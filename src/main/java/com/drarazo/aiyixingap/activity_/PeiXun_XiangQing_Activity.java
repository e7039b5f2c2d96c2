/*
 * Shows the detail page of one training item, reading its id, title, address, like/dislike counts,
 * background image address and start/end times from the launching intent's extras. onCreate fills
 * the header views through init(), loads the background image with Task, loads the item's page
 * into the WebView, and binds the sign-up button: it opens Login when PanDuan.SESSIONID is null,
 * and otherwise runs Judgebaoming, whose result init1() applies. The like and dislike boxes change
 * the shown counts locally and send GET requests whose results are ignored. Background tasks write
 * the fields response, value and map, which their onPostExecute reads back on the UI thread.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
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

public class PeiXun_XiangQing_Activity extends ActionBarActivity {
	WebView webView;
	private ImageButton fanhui;
	ProgressBar progressBar;
	private String id;     //接收ID
	private String down;
	private Map<String, String> map = new HashMap<>();
	private TextView baoming;   //报名按钮
	private String response; //判断是否报命的返回值
	private String value;
	private ScrollView scrollView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pei_xun__xiang_qing_);
	
		
		// 查找布局（实例化）
		webView = (WebView) findViewById(R.id.webView1);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		
		// Sets the shared PanDuan.login flag to "ii", the same value this class later passes as
		// the "i" extra to Login.
		PanDuan.login = "ii";
		
		// The extras must exist and must carry startTime and endTime as millisecond strings,
		// because init() parses them with Long.valueOf.
		Bundle extras = getIntent().getExtras(); // 得到传过来的bundle
		id = extras.getString("uil"); // 获取ids
		up = extras.getString("up");
		down = extras.getString("down");
		biaoti = extras.getString("title");
		auth = extras.getString("auth");
		dizhi = extras.getString("address");
		url = extras.getString("tp");
		kaishishijian = extras.getString("startTime");
		jieshushijian = extras.getString("endTime");
		
		
		System.out.println("-------传过来了没-------" + id);
		
		// ShareSDK初始化
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		// Must run after the extras are copied into fields, since init() displays biaoti, dizhi,
		// up and down.
		init();
		//加载背景图片
		Task task = new Task();
		task.execute();
		// 实例化报名按钮
		baoming = (TextView) findViewById(R.id.baoming);
		// 按钮判断
		String str = PanDuan.SESSIONID;
		System.out.println("..........PanDuan.SESSIONID..............>" + (str != null));

		// A null session id means no one is logged in, so the button only sends the user to Login;
		// otherwise Judgebaoming asks the server about sign-up state and init1() rebinds the
		// button.
		if (str == null) {
			baoming.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(PeiXun_XiangQing_Activity.this, "请登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(PeiXun_XiangQing_Activity.this,
							Login.class);
					intent.putExtra("i", "ii");
					startActivity(intent);
				}
			});
		} else {
			Judgebaoming judgebaoming = new Judgebaoming();
			judgebaoming.execute();
		}
		// Task.onPostExecute dismisses this dialog; it runs on the UI thread after onCreate
		// returns, so the field is already assigned even though the task started earlier.
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("正在加载中...");
		progressDialog.show();
		// 设置可使用js脚本
		webView.getSettings().setJavaScriptEnabled(true);

		// 加载需要显示的页面
		webView.loadUrl(PanDuan.URL + "/m/news/newsDetail/" + id);
		
		
		WebSettings settings = webView.getSettings();
		// Wide viewport plus overview mode make the page zoom out to fit the screen width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		// 设置Web视图
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps every clicked link inside this
				// WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				PeiXun_XiangQing_Activity.this.setTitle("页面加载中，请稍候..." + progress + "%");
				// setProgress uses a 0 to 10000 scale, so page progress 50 becomes 5000.
				PeiXun_XiangQing_Activity.this.setProgress(progress * 100);
				if (progress == 100) {
					PeiXun_XiangQing_Activity.this.setTitle(R.string.app_name);
					progressBar.setVisibility(View.INVISIBLE);
					
				}
			}
		});
		//返回
		fanhui = (ImageButton)findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// While a finger is down the ScrollView is told not to intercept, so the WebView scrolls
		// its own content; ACTION_UP gives scrolling back to the ScrollView. Returning false lets
		// the WebView still handle the event.
		webView.setOnTouchListener(new OnTouchListener() {
		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					scrollView.requestDisallowInterceptTouchEvent(true);
		
				}
				return false;
			}
		});
	}

	
	private TextView title;
	private TextView address;
	private TextView Starttime;
	
	private String biaoti;
	private String auth;
	private String dizhi;
	private String url;
	private String kaishishijian;
	private String jieshushijian;
	
	/**
	 * Fills the title, address and date-range views from the extras and binds the share, like and
	 * dislike controls.
	 */
	private void init() {

		title = (TextView)findViewById(R.id.title);
		title.setText(biaoti);
		address = (TextView)findViewById(R.id.dizhi);
		address.setText(dizhi);
		Starttime = (TextView)findViewById(R.id.kaishi);
		
		Calendar cstart = Calendar.getInstance();
		// The times are epoch milliseconds, formatted as yyyy-MM-dd in the device time zone, so
		// the view shows two dates joined by a dash.
		cstart.setTimeInMillis(Long.valueOf(kaishishijian));
		 
		Calendar eend = Calendar.getInstance();
		eend.setTimeInMillis(Long.valueOf(jieshushijian));

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	 
		String stime = df.format(cstart.getTime());

		String etime = df.format(eend.getTime());

		Starttime.setText(df.format(cstart.getTime())+"——"+df.format(eend.getTime()));
		
		
		//分享按钮
		ImageButton fenxiang = (ImageButton)findViewById(R.id.fenxiang);
		//赞
		final CheckBox zan = (CheckBox)findViewById(R.id.zan);
		//瞧不上
		final CheckBox cai = (CheckBox)findViewById(R.id.cai);
		//赞值
		final TextView zanzhi = (TextView)findViewById(R.id.zanzhi);

		final TextView caizhi = (TextView)findViewById(R.id.caizhi);
		//实现分享
		fenxiang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
		zanzhi.setText(up);
		caizhi.setText(down);
		
		//点赞点击事件
		zan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Toggles per click: with zanState 0 and up "5" the view shows 6 and Upadd is
				// sent; the next click shows 5 again and sends quxiaoUpadd. The state lives only
				// in this activity instance, and up must parse as an int.
				int y = Integer.parseInt(up);
				if (zanState < 1) {
					y++;
					up =String.valueOf(y);
					zanzhi.setText(up);
					Upadd upadd = new Upadd();
					upadd.execute();
					zanState = 1;
				} else {
					int jian  = Integer.parseInt(up);
					jian--;
					up = String.valueOf(jian);
					zanzhi.setText(up);
					quxiaoUpadd quxiao = new quxiaoUpadd();
					quxiao.execute();
					zanState = 0;
				}
			}
		});
		
		//点踩点击事件
		cai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works like the like box but on down and caiState, independently, so like and
				// dislike can both be active.
				int y = Integer.parseInt(down);
				if (caiState < 1) {
					y++;
					down =String.valueOf(y);
					caizhi.setText(down);	
					Downadd downadd = new Downadd();
					downadd.execute();
					caiState = 1;
				} else {
					
					int jian = Integer.parseInt(down);
					jian--;
					down = String.valueOf(jian);
					caizhi.setText(down);
					quxiaoDownadd quxiao = new quxiaoDownadd();
					quxiao.execute();
					caiState = 0;
				}
			}
		});
		
	}
	
	

	
	
	/**
	 * Applies the response fetched by Judgebaoming. "NO" makes the button open BaoMing_Activity
	 * with the item id, "YES" makes it cancel through Quxiaobaoming, and any other value,
	 * including null, leaves the button as it was.
	 */
	private void init1 () {
		System.out.println("------response------>" + response);
		if ("NO".equals(response)) {

	           baoming.setText("报名参加");
	           baoming.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// 创建Intent跳转页面
					Intent intent = new Intent(PeiXun_XiangQing_Activity.this,
							BaoMing_Activity.class);
					// 给接收下一页面需要的数据
					intent.putExtra("id", id);
					// 开始跳转
					startActivity(intent);
				}
			});
		} else if ("YES".equals(response)) {
			baoming.setText("取消报名");
			baoming.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Quxiaobaoming quxiaobaoming = new Quxiaobaoming();
					quxiaobaoming.execute();
				}
			});
		}
	}
	// 网页确认返回操作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's own history and closes the activity only when there is no
		// earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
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

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	/*
	 * 分享功能
	 * */
	private void showShare() {
		// The share text is the item title, and the title link, link and site link all point to
		// the item's detail page by id.
		final OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl("http://www.training-site.example/m/news/newsDetail/" + id);
		// text是分享文本
		oks.setText(biaoti);
		oks.setUrl("http://www.training-site.example/m/news/newsDetail/" + id);
		// comment是我对这条分享的评论
		oks.setComment("我是测试评论文本"); 
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name)); 
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.training-site.example/m/news/newsDetail/" + id);
		// 启动分享GUI 
		oks.show(this);
		}
	/**
	 * 页面重启判断状态
	 * */
	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so a logged-in first launch starts Judgebaoming
		// twice; it also refreshes the button after the user comes back from Login or
		// BaoMing_Activity.
		super.onResume();
		String str = PanDuan.SESSIONID;
		if (str == null) {
			baoming.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(PeiXun_XiangQing_Activity.this, "请登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(PeiXun_XiangQing_Activity.this,
							Login.class);
					startActivity(intent);
				}
			});
		} else {
			Judgebaoming judgebaoming = new Judgebaoming();
			judgebaoming.execute();
		}
	}
	
	//进度条
	private CustomProgressDialog progressDialog;
	//加载背景图片
    class Task extends AsyncTask<String, Integer, String> {
    	/**
    	 * Written in doInBackground and read in onPostExecute on the UI thread.
    	 */
    	private Bitmap bitmap;
		private int index;
		// 子线程
    	@Override
    	protected String doInBackground(String... params) {
		// Reads the "tp" extra again and stores it back into url before fetching the image.
		Bundle extras = getIntent().getExtras(); // 得到传过来的bundle
		url = extras.getString("tp"); // 获取图片地址
		System.out.println("-------传过来了没oooo-------" + url);
    		bitmap = ImageUtil.getHttpBitmap(url);
    		return null;
		}
    	
    	@Override
    	protected void onPostExecute(String result) {
    		super.onPostExecute(result);
        	ImageView imageView = (ImageView) findViewById(R.id.hdbj);
			imageView.setImageBitmap(bitmap);
        	// The loading dialog stays open until the image request ends, whatever state the
        	// WebView is in.
        	progressDialog.dismiss();
    	}
    }
    
    
	class Judgebaoming extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {

			//  执行请求
			try {
				// Writes the shared response field off the UI thread; on IOException the field
				// keeps its previous value, and init1() still runs.
				response = GetUtil.get(PanDuan.URL + "/api/newsreply/myReplaysql/" + id);
				System.out.println("------response返回------>" + response);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {

			init1();
		}
		
	}
	
	//取消点赞
	private class quxiaoUpadd extends AsyncTask<Void, Void, JSONObject> {

			@Override
			protected JSONObject doInBackground(Void... params) {
				// 执行请求
				try {
					// quxiao is the fixed value -1, so the request path ends in /upaddnum/<id>/-1;
					// the reply is discarded.
					String string = GetUtil.get(PanDuan.URL + "/api/news/upaddnum/" + id + "/" + quxiao);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}
			
		}
	/**
	 * 0 means not liked in this session and 1 means liked; caiState does the same for dislike.
	 */
	private int zanState = 0;
	private int caiState = 0;
	
	//点赞
	private class Upadd extends AsyncTask<Void, Void, JSONObject> {
	
		@Override
		protected JSONObject doInBackground(Void... params) {
			// 执行请求
			try {
				String string = GetUtil.get(PanDuan.URL + "/api/news/upadd/" + id);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	// 取消点踩
	private class quxiaoDownadd extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {
			// 执行请求
			try {
				// Same cancel request as for likes, on the down-count endpoint, with the same -1
				// segment.
				String string = GetUtil.get(PanDuan.URL + "/api/news/downaddnum/" + id + "/" + quxiao);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		
	}
	
	//点踩
	private class Downadd extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {
			// 执行请求
			try {
				String string = GetUtil.get(PanDuan.URL + "/api/news/downadd/" + id);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		
	}
	
	//定义取消点赞的变量
	private int quxiao = -1;
	private String up;
	//取消报名
	class Quxiaobaoming extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {

			//  执行请求
			try {
				// The path holds the logged-in user's name and the item id.
				value = GetUtil.get(PanDuan.URL + "/api/newsreply/delMyReplay/" + PanDuan.LoginName + "/" + id);
				System.out.println("------value返回------>" + value);
			} catch (IOException e) {
				// A null value skips the JSON parse below, so map gets no "msg" entry and
				// onPostExecute reports failure.
				value = null;
				e.printStackTrace();
			}
			
			//转JOSN
			JSONObject object;
			try {
				if (value != null) {
					object = new JSONObject(value);
					// Hands the server message to onPostExecute through the shared map.
					map.put("msg", object.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();		
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			// remove() both reads and clears the entry, so a later cancel never sees an old
			// message; a missing entry gives null and counts as failure.
			if (!"成功".equals(map.remove("msg"))) {
				Toast.makeText(PeiXun_XiangQing_Activity.this, "取消失败", Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(PeiXun_XiangQing_Activity.this, "取消成功", Toast.LENGTH_LONG).show();
			baoming.setText("报名");
			// Asks the server for sign-up state again so init1() rebinds the button to match.
			Judgebaoming judgebaoming = new Judgebaoming();
			judgebaoming.execute();
		}
		
	}

	@Override
	protected void onDestroy() {
		// 离开时加载框还开着就先关掉
		progressDialog.dismiss();
		super.onDestroy();
	}
}
