/*
 * Shows the detail page for one activity item opened from a list. The title, address, date range,
 * header image and vote counts come from intent extras, and the body is a WebView loading the
 * server's detail page for the passed id. The like and dislike checkboxes change the counts on
 * screen and send GET requests whose replies are ignored. The signup button depends on
 * PanDuan.SESSIONID and on the shared response field, which Judgebaoming fills in the background
 * and init1 reads afterwards. The progress dialog opened in onCreate is closed when the image task
 * finishes or the activity is destroyed.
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

@SuppressWarnings("deprecation")
public class FuWu_XiangQing_Activity extends ActionBarActivity {
/**
 * Item id from the "uil" extra; it goes into the detail page URL, the share links and every vote
 * and signup request path.
 */
private String id;
WebView webView;
ProgressBar progressBar;
private ImageButton fanhui;
/**
 * Reply from the signup-status query, written on Judgebaoming's background thread and read in
 * init1 on the UI thread; only "NO" and "YES" change the button.
 */
private String response;
private TextView baoming;//报名
private String kaishishijian;//开始时间
private String jieshushijian;//结束时间
private String url;//图片路径
private TextView title,address,Starttime;
private CustomProgressDialog progressDialog;
private String dizhi;//地址
private String biaoti;//标题
private ScrollView scrollView;
private String auth;//联系方式
/**
 * Counts are kept as decimal strings, and each vote click parses them, so a non-numeric extra
 * makes Integer.parseInt throw on click.
 */
private String down,up;//赞和踩的值
/**
 * 0 or 1: whether this screen has added a like; each click flips it and picks between the add
 * request and the undo request.
 */
private int upVoted = 0; 
private int downVoted = 0;
private String value;
/**
 * Carries the reply's "msg" from Quxiaobaoming's background step to its onPostExecute, where
 * remove also clears it so an old value can't leak into a later cancel.
 */
private Map<String, String> map=new HashMap<String, String>();
/**
 * Stays -1; it is the last path segment of both undo-vote requests.
 */
private int quxiao=-1;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fu_wu__xiang_qing_);
		
		
		  webView = (WebView) this.findViewById(R.id.webView1);
		
		   progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		   //-------------接受列表传递过来的值
		   Bundle extras = getIntent().getExtras();
		   // The launching intent must carry extras; without them extras is null and this line
		   // throws.
		   id=extras.getString("uil"); //得到传过来的bundle
		   up = extras.getString("up", "0");//点赞
		   down = extras.getString("down", "0");//点踩
		   biaoti=extras.getString("title");//标题
		   auth=extras.getString("auth");//联系方式
		   dizhi=extras.getString("address");//联系地址
		   url=extras.getString("tp");//图片路径
		   kaishishijian = extras.getString("startTime");//活动开始时间	
		   jieshushijian = extras.getString("endTime");//活动结束时间
		   PanDuan.login ="ii";//标签
		     System.out.println("-------传过来了没-------"+id);
		     
		   //----------------------启动分享
		   ShareSDK.initSDK(this,"YOUR_SHARESDK_APP_KEY");
		   // init needs kaishishijian and jieshushijian set above, and Long.valueOf throws if
		   // either is missing or not a number.
		   init();//初始化控件
		   //----------开始加载图片
		   Task work = new Task();
			// Task.onPostExecute dismisses progressDialog, which is only assigned further down;
			// this works because onPostExecute runs on the main thread, so it can't run before
			// onCreate returns.
			work.execute();
			baoming = (TextView) findViewById(R.id.baoming);
		String GG = "..........PanDuan.SESSIONID..............>"
				+ PanDuan.SESSIONID;
		System.out.println(GG);
		// 一次进程一次登陆，保存sessionID
		if (PanDuan.SESSIONID == null) {
			// 没有登录，点击跳转到登录界面
			baoming.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Toast.makeText(FuWu_XiangQing_Activity.this, "请登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(FuWu_XiangQing_Activity.this,
							Login.class);
					startActivity(intent);
				}

			});
		} else {// 登录过后判断是否报名
			// Signed in: ask the server for signup status, and init1 then sets the button text and
			// click action.
			Judgebaoming judge = new Judgebaoming();
				judge.execute();
		}
		 //   初始进来圆形进度条显示
				   progressDialog = CustomProgressDialog.createDialog(this);
				   progressDialog.setMessage("正在加载中...");
				   progressDialog.show();
				   
		   //--------开始加载web页面
		  webView.getSettings().setJavaScriptEnabled(true); // 设置WebView属性,运行执行js脚本
			// For id "42" this gives PanDuan.URL + "/m/news/newsDetail/42"; this local url hides
			// the image-path field.
			String url = PanDuan.URL+"/m/news/newsDetail/"+ id;
			// 调用loadUrl方法为WebView加入链接
			webView.loadUrl(url);
			 WebSettings webSettings = webView.getSettings();
			 //自适应屏幕 
			  webSettings.setUseWideViewPort(true); 
			  webSettings.setLoadWithOverviewMode(true);
			// 设置Web视图
			webView.setWebViewClient(new WebViewClient() {
					// Loads clicked links in this same WebView, and returning true stops the
					// WebView from also handling the click itself.
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						
						return true;
					}
				});
			//------------------加载进度条
			 webView.setWebChromeClient(new WebChromeClient(){
		           @Override 
		           public void onProgressChanged(WebView view, int newProgress) {
		             
		               FuWu_XiangQing_Activity.this.setTitle("页面加载中，请稍候..." + newProgress + "%");
		               // Window progress runs 0..10000, so the 0..100 value is scaled: 50% becomes
		               // 5000.
		               FuWu_XiangQing_Activity.this.setProgress(newProgress * 100);
		               
		               // Only the page bar and title are reset here; the progress dialog is closed
		               // by Task, not by page loading.
		               if (newProgress == 100) {
		                   FuWu_XiangQing_Activity.this.setTitle(R.string.app_name);
		                   progressBar.setVisibility(View.INVISIBLE);
		               }
		           }

		       });
			  //-------------返回事件
			  fanhui = (ImageButton) findViewById(R.id.fanhui);
			fanhui.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
		           finish();
				}
			});
			  //----------------防止webview滑动冲突
			  scrollView = (ScrollView) findViewById(R.id.scrollView);
				  
			   webView.setOnTouchListener(new View.OnTouchListener() {
		            @Override
		            public boolean onTouch(View v, MotionEvent event) {
		                // While the finger is down or moving, the ScrollView may not intercept, so
		                // the WebView scrolls itself; on ACTION_UP interception is allowed again,
		                // and returning false lets the WebView handle every event as usual.
		                if (event.getAction() == MotionEvent.ACTION_UP) {
		                    scrollView.requestDisallowInterceptTouchEvent(false);
		                } else {
		                    scrollView.requestDisallowInterceptTouchEvent(true);
		                }

		                return false;
		            }
		        });
			
	}
	//初始化控件
	private void init() {
		//标题
		title = (TextView) findViewById(R.id.title);
		title.setText(biaoti);
		//地址
		address=(TextView) findViewById(R.id.dizhi);
		address.setText(dizhi);
		//开始时间
		Starttime=(TextView) findViewById(R.id.kaishi);
		//转化成时间
		Calendar cstart = Calendar.getInstance();
		// Both extras are epoch milliseconds; they are shown as yyyy-MM-dd in the device time
		// zone, joined by a long dash.
		cstart.setTimeInMillis(Long.valueOf(kaishishijian));
		Calendar eend = Calendar.getInstance();
		eend.setTimeInMillis(Long.valueOf(jieshushijian));
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
				String start = df.format(cstart.getTime());
				String end = df.format(eend.getTime());
			
			Starttime.setText(df.format(cstart.getTime())+"——"+ df.format(eend.getTime()));
			//分享
			 ImageButton fenxiang = (ImageButton) findViewById(R.id.fenxiang);
			//点赞
			 final CheckBox zan = (CheckBox) findViewById(R.id.zan);
					
			 //点踩
			 final CheckBox cai = (CheckBox) findViewById(R.id.cai);
		
			//点踩的值
			 final TextView caizhi = (TextView) findViewById(R.id.caizhi);
			
			 //点赞的值
			 final TextView zanzhi = (TextView) findViewById(R.id.zanzhi);
			//分享点击事件
			 fenxiang.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View input) {
						showShare();
					}
				});
			//将获得的点赞值设置赋值
			 zanzhi.setText(up);
					//点赞  踩
			 caizhi.setText(down);
			 // The first click adds one on screen and sends upadd; the next subtracts one and
			 // sends the undo request. For example, "7" becomes 8, then 7 again. The shown count
			 // is only a local tally.
			 zan.setOnClickListener(new View.OnClickListener()
				{
				    public void onClick(View input)
				    {
				        int numderzan1 = Integer.parseInt(up);
				    	if (upVoted< 1)
				    	{
				    		//点赞是否+1
				    	 numderzan1 = (numderzan1 + 1);
				    	 up = String
								.valueOf(numderzan1);
				    	 zanzhi.setText(up);
				    	 Upadd task = new Upadd();
				    	 task.execute();
				    	 
				        upVoted = 1;
				    	}
				    	else{
				    		//不点赞现实原来点赞的值
				    		int numderzan2 = Integer.parseInt(up);
				    		 numderzan2 = (numderzan2 - 1);
				    		 up = String
									.valueOf(numderzan2);
				    		 zanzhi.setText(up);
				    		 //不点赞-1点赞的值
				    		 quxiaoUpadd quxiao= new quxiaoUpadd(); 
				    		 quxiao.execute();
				    		 upVoted = 0;
				    	}
				   }
				});
				
				// Same toggle as the like box, using down, downVoted and the downadd requests.
				cai.setOnClickListener(new View.OnClickListener()
				{
				    public void onClick(View input)
				    {   int numderzan = Integer.parseInt(down);
				    	if (downVoted < 1)//选中的时候
				    	{
				    	numderzan = (numderzan + 1);
				    	down = String.valueOf(numderzan);
						
						caizhi.setText(down);
						Downadd task = new Downadd(); 
						task.execute();
				        downVoted = 1;
				    	}
				    	else  
				    	{//未选中的时候
				    		int numderzan2 = Integer.parseInt(down);
				    		numderzan2 = (numderzan2 - 1);
				    		down = String.valueOf(numderzan2);
							caizhi.setText(down);
							quxiaoDownadd cai = new quxiaoDownadd();
							cai.execute();
				    		downVoted = 0;
				    	}	
				}
			});
			
	}
	/**
	 * Runs from Judgebaoming.onPostExecute; any other reply, including null, leaves the button
	 * text and listener as they were.
	 */
	private void init1() {
		System.out
		.println("------response------>"+ response);
		if ("NO".equals(response)) {	
			//没有报名显示参加活动
			baoming.setText("报名参加");
			baoming.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent(FuWu_XiangQing_Activity.this,
							BaoMing_Activity.class);
					//把id传到报名界面
					intent.putExtra("id", id);
					startActivity(intent);
				}
			});
		} else if ("YES".equals(response)) {
			// Already signed up: the button now cancels through Quxiaobaoming instead of opening
			// the signup screen.
			baoming.setText("取消报名");
			baoming.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
				     Quxiaobaoming task = new Quxiaobaoming();
					 task.execute();
				}
			});	
		}	
	
	}
	//-----------------------------------------
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            //是否触发按键为back键
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            	// Back steps through WebView history first, and only when there is none does it
            	// fall through to the default, which finishes the activity.
            	webView.goBack();  // goBack()表示返回WebView的上一页面
                return true;
            } else{
                return super.onKeyDown(keyCode, event);
            }
            
    }
	//--------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_zi_xun_xiang_qing_, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This local id hides the item-id field.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	@SuppressWarnings("deprecation")
	private void showShare() {
		// The share panel uses the item title as text, and the same detail path on the share site
		// as title link, link and site address.
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.share-site.example/m/news/newsDetail/"+id);
		// text是分享文本
		oks.setText(biaoti);
		// url是分享的链接
		oks.setUrl("http://www.share-site.example/m/news/newsDetail/"+id);
		// comment是对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));

		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.share-site.example/m/news/newsDetail/"+id);
		// 启动分享GUI
		oks.show(this);
		}
	/**
	 * Downloads the header image off the main thread; bitmap is set in doInBackground and used in
	 * onPostExecute.
	 */
	class Task extends AsyncTask<String, Integer, String> {
		private Bitmap bitmap;
		private int index;

		@Override
		protected String doInBackground(String... arg0) {
			Bundle extras = getIntent().getExtras();
		 	// Reads the "tp" extra again and overwrites the url field with the same path.
		 	url = extras.getString("tp");//图片路径
		 	 System.out.println("-------传过来了没oooo-------"+url);
			bitmap = ImageUtil.getHttpBitmap(url);
			  
		  return null;
		}
@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Shows the image and closes the loading dialog; this runs on the UI thread.
			ImageView img = (ImageView) findViewById(R.id.hdbj);
			img.setImageBitmap(bitmap);
			 progressDialog.dismiss();
			
		}

	}

	//-----取消报名
	class Quxiaobaoming extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// 向后台提交数据,取消该活动的报名
			try {
				// Deletes this user's signup for item id, with PanDuan.LoginName in the path.
				value = GetUtil.get(PanDuan.URL
						+ "/api/newsreply/delMyReplay/" + PanDuan.LoginName
						+ "/" + id);
				System.out
				.println("------value返回------>"+ value);
			} catch (IOException e) {
				value = null;
				e.printStackTrace();
			}
			JSONObject json;
			try {
				// After an IOException, value is null and "{}" is parsed, so getString throws
				// JSONException and no msg is stored; onPostExecute then sees null and reports
				// failure.
				json = new JSONObject(value == null ? "{}" : value);
				map.put("msg", json.getString("msg"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return null;	
		}

		protected void onPostExecute(String s) {	
			// Any msg other than "成功", including none, shows the failure toast and leaves the
			// button unchanged.
			if (!"成功".equals(map.remove("msg"))) {
				Toast.makeText(FuWu_XiangQing_Activity.this, "取消失败", Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(FuWu_XiangQing_Activity.this, "取消成功", Toast.LENGTH_LONG).show();
			//取消报名后 显示报名参加
			baoming.setText("报名参加");
			//再次判断 保证按钮状态
			Judgebaoming judge = new Judgebaoming();
				// Text is already reset, but only a fresh status check rebinds the click action to
				// the signup screen.
				judge.execute();
		}
	}
	//判断是否报名
		class Judgebaoming extends AsyncTask<String, Integer, String> {
	@Override
			protected String doInBackground(String... params) {
				// 向后台提交数据,判断该活动是否报名
				try {
					// On IOException response keeps its previous value, so init1 acts on the last
					// known status.
					response = GetUtil.get(PanDuan.URL
							+ "/api/newsreply/myReplaysql/" + id);
					System.out
					.println("------response返回------>"+ response);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				// 根据response设置报名按钮
			init1();
			}
		}
	//取消点赞，点赞数减一
	private  class  quxiaoUpadd extends AsyncTask<Void, Void, JSONObject> {
		   /**
		    * Sends the undo for a like, passing quxiao as the change; the reply is discarded and
		    * null is returned.
		    */
		   @Override
		   protected JSONObject doInBackground(Void... params) {
			JSONObject json = null;
			try {
				GetUtil.get(PanDuan.URL+"/api/news/upaddnum/"+ id+"/"+quxiao);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			return json;
	   }
		   
	}
			//取消点踩，点踩数减一
		private  class  quxiaoDownadd extends AsyncTask<Void, Void, JSONObject> {
			@Override
			protected JSONObject doInBackground(Void... params) {
				JSONObject json = null ;	
				try { 
				
					// Undo for a dislike, also with quxiao as the change; the reply is ignored.
					GetUtil.get(PanDuan.URL+"/api/news/downaddnum/"+ id+"/"+quxiao);
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				return json;	
	}
	}
			//downadd	
	private  class  Downadd extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject json = null ;	
			try { 
			
				// Adds one dislike on the server; the reply is discarded.
				GetUtil.get(PanDuan.URL+"/api/news/downadd/"+ id);
			
			} catch (IOException e) {
				e.printStackTrace();
			}
			return json;	
}
			}
	//upadd
	private  class  Upadd extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject json = null ;	
			try { 
				
				// Adds one like on the server; the reply is discarded.
				GetUtil.get(PanDuan.URL+"/api/news/upadd/"+ id);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			return json;	
}
			}
	//----------------重新加载时判断是否登录，判断报名情况
	   @Override
	protected void onResume()
	      { 
	    // Runs after onCreate and on every return, such as from Login or BaoMing, so the button is
	    // refreshed; on first launch the status query is therefore sent twice.
	    super.onResume();
	  	String  GG = "..........PanDuan.SESSIONID..............>"+PanDuan.SESSIONID;
	  	//一次进程一次登陆，保存sessionID
	       if(PanDuan.SESSIONID== null){
	    	 //没有登录，点击跳转到登录界面
	    	   baoming.setOnClickListener(new View.OnClickListener() {
	   			public void onClick(View view) {
	   				Toast.makeText(FuWu_XiangQing_Activity.this, "请登录", Toast.LENGTH_LONG).show();
	   				Intent intent = new Intent(FuWu_XiangQing_Activity.this,
	   						Login.class);
	   				startActivity(intent);
	   			}
	   		});
	       }      
	     else{//登录过后判断是否报名
	    	Judgebaoming judge= new Judgebaoming();
				judge.execute();
				
	     }
	  }
	

	@Override
	protected void onDestroy() {
		// 离开时加载框还开着就先关掉
		progressDialog.dismiss();
		super.onDestroy();
	}
}
