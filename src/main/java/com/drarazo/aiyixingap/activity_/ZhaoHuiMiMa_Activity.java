/*
 * Collects a login name and an email and posts them to the update-by-email endpoint from a
 * background AsyncTask. The reply is reduced to a single string in field k. onPostExecute compares
 * k with two known messages. The first shows a toast, opens Login and closes this screen. The
 * second shows a toast, and any other value is ignored without feedback.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.drarazo.aiyixingap.Login;
import com.drarazo.aiyixingap.R;

import http.PostUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.PanDuan;

public class ZhaoHuiMiMa_Activity extends ActionBarActivity {
	private EditText zhanghao;
	private EditText email;
	private Button wancheng;
	private ImageButton fanhui;
	// 找回密码的接口地址
	private String url = PanDuan.URL +"/api/account/user/updatePassByEmail";
	/**
	 * Reused on every click; the two puts overwrite the same two keys, so nothing stale
	 * accumulates.
	 */
	private Map<String, String> map;

	// 保存请求返回的信息，用来判断用户提交信息是否成功
	public String k = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhao_hui_mi_ma_);
		map = new HashMap<String, String>();
		init();
	}

	private void init() {
		// 获取注册时输入的账号和邮箱
		zhanghao = (EditText) findViewById(R.id.loginname);
		email = (EditText) findViewById(R.id.email);
		wancheng = (Button) findViewById(R.id.xiayibu);
		wancheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LongTimeTask longTimeTask = new LongTimeTask();
				longTimeTask.execute();
			}
		});
		// 返回按钮事件的监听
		fanhui = (ImageButton) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_zhao_hui_mi_ma_, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 开启异步线程
	 */
	private class LongTimeTask extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {

			// The texts are read when the task runs, so they reflect the fields at the moment of
			// the click.
			map.put("loginName", zhanghao.getText().toString());
			map.put("email", email.getText().toString());
			String string = null;
			try {
				// 开启访问网络请求
				string = PostUtil.postData(url, map);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (string == null) {
				return null;
			}
			// The raw body is stored first so that k still holds something if JSON parsing or the
			// msg lookup throws.
			k = string.trim();
			System.out.println("---------找回密码返回值-------->" + k);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(string);
				k = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Always null; the outcome reaches onPostExecute through k, not through the return
			// value.
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			super.onPostExecute(jsonObject);

			// 判断请求返回的字符串
			if ("成功".equals(k)) {
				Toast.makeText(ZhaoHuiMiMa_Activity.this, "提交成功请注意查看邮箱",
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent(ZhaoHuiMiMa_Activity.this,
						Login.class);
				startActivity(intent);
				finish();
			} else if ("您输入的用户名不存在".equals(k)) {
				Toast.makeText(ZhaoHuiMiMa_Activity.this, "您输入的用户名不存在",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
