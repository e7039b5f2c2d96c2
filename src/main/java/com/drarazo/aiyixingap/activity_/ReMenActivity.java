/*
 * Shows a news item's page in a WebView, loaded from a fixed path followed by the id passed in the
 * intent. Like and dislike counts also arrive as strings in the extras. The first tap on either
 * button raises that shown count by one and sends one request to the server; later taps change
 * nothing visible. The hardware back key steps back through the WebView history before leaving,
 * and the on-screen back button opens Index_Activity and closes this screen.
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
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarazo.aiyixingap.R;

import http.GetUtil;

import java.io.IOException;

import org.json.JSONObject;

import utils.PanDuan;

public class ReMenActivity extends ActionBarActivity {

	WebView webView;
	ProgressBar progressBar;
	private String id;
	private ImageButton fanhui;
	private TextView baoming;
	private String up;
	private String down;
	/**
	 * Count of taps on each button; a tap raises the count and sends a request only while its
	 * counter is still 0.
	 */
	private int upClicks=0;
	private int downClicks=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_re_men);
		webView = (WebView) findViewById(R.id.webView1);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		Bundle bundle = getIntent().getExtras();
		// uil holds the news id; up and down hold the starting like and dislike counts as text.
		id = bundle.getString("uil");
		up = bundle.getString("up");
		down = bundle.getString("down");
		System.out.println("-------传过来了没-------" + id);
		init();
		webView.getSettings().setJavaScriptEnabled(true);

		webView.loadUrl("http://www.newsportal.example/m/news/newsDetail/" + id);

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
				ReMenActivity.this.setTitle("页面加载中，请稍候..." + progress + "%");
				// setProgress uses a 0 to 10000 scale, so the 0 to 100 progress is multiplied by
				// 100.
				ReMenActivity.this.setProgress(progress * 100);
				// At 100 percent the title goes back to the app name and the progress bar is
				// hidden.
				if (progress == 100) {
					ReMenActivity.this.setTitle(R.string.app_name);
					progressBar.setVisibility(View.INVISIBLE);
				}
			}
		});

	}

	private void init() {
		ImageButton fenxiang = (ImageButton) findViewById(R.id.fenxiang);
		ImageButton zan = (ImageButton) findViewById(R.id.zan);
		ImageButton cai = (ImageButton) findViewById(R.id.cai);
		final TextView zanzhi = (TextView) findViewById(R.id.zanzhi);
		final TextView caizhi = (TextView) findViewById(R.id.caizhi);
		fanhui = (ImageButton) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转
				Intent intent = new Intent(ReMenActivity.this,
						Index_Activity.class);
				startActivity(intent);
				ReMenActivity.this.finish();
				
			}
		});
		zanzhi.setText(up);
		caizhi.setText(down);

		zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// up is parsed on every tap, so it must be an integer string or this throws
				// NumberFormatException. Example: with up "5", the first tap shows 6 and sends one
				// upadd request; a second tap leaves 6 and only raises upClicks.
				int y = Integer.parseInt(up);
				if(upClicks<1){
					y++;
				// 赞+1
				up = String.valueOf(y);
				zanzhi.setText(up);
				// 服务器地址+1
				Upadd upadd = new Upadd();
				upadd.execute();
				}
				upClicks= upClicks+1;
			}
		});
		cai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Works the same way as the like button, using down, downClicks and one downadd
				// request.
				int c = Integer.parseInt(down);
				if(downClicks<1){
				// 踩+1
				c++;
				down = String.valueOf(c);
				caizhi.setText(down);
				// 服务器地址+1
				Downadd downadd = new Downadd();
				downadd.execute();
				}
				downClicks = downClicks+1;
			}
		});
	}

	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
	boolean result;
        // While the WebView has a previous page, back goes to it and the event is consumed;
        // otherwise the default handling runs.
        if(keyCode == KeyEvent.KEYCODE_BACK&&webView.canGoBack()){  
        	webView.goBack();  
            result=true;  
        }else{  
            result=super.onKeyDown(keyCode, event);  
        }  
  
        return result;  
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

	// 提交一次踩请求
	private class Downadd extends AsyncTask<Void, Void, JSONObject> {

		/**
		 * Sends one GET to downadd with the news id. An IOException is printed and ignored, and no
		 * onPostExecute updates the screen.
		 */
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
	// 提交一次顶请求
		private class Upadd extends AsyncTask<Void, Void, JSONObject> {

			/**
			 * Sends one GET to upadd with the news id. Failures are handled as in Downadd.
			 */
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
}
