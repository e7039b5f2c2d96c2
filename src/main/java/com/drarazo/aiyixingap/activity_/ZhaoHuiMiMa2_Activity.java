/*
 * Second step of password recovery: sends login name, email and new password to the
 * update-password endpoint off the main thread, then goes to login on 成功 or shows the server's
 * message otherwise.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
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

/**
 * 找回密码第二步：设置新密码
 */
public class ZhaoHuiMiMa2_Activity extends ActionBarActivity {
	private EditText zhanghao;
	private EditText email;
	private EditText mima;
	// 设置新密码的接口地址
	private String url = PanDuan.URL + "/api/account/user/updatePass";
	// 保存请求返回的信息
	public String k = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhao_hui_mi_ma2_);
		zhanghao = (EditText) findViewById(R.id.loginname);
		email = (EditText) findViewById(R.id.email);
		mima = (EditText) findViewById(R.id.mima);
		Button tijiao = (Button) findViewById(R.id.tijiao);
		tijiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the new password is checked for being non-empty; account and email are sent
				// as typed.
				if (mima.getText().toString().length() > 0) {
					new LongTimeTask().execute();
				} else {
					Toast.makeText(ZhaoHuiMiMa2_Activity.this, "请输入新密码", Toast.LENGTH_LONG).show();
				}
			}
		});
		ImageButton fanhui = (ImageButton) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 开启异步线程
	 */
	private class LongTimeTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("loginName", zhanghao.getText().toString());
			map.put("email", email.getText().toString());
			map.put("plainPassword", mima.getText().toString());
			try {
				// The reply's msg field is the result; an I/O or JSON error returns null instead.
				return new JSONObject(PostUtil.postData(url, map)).getString("msg");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String msg) {
			// k keeps the latest reply so it stays readable on the activity after the task ends.
			k = msg;
			if ("成功".equals(k)) {
				Toast.makeText(ZhaoHuiMiMa2_Activity.this, "密码修改成功", Toast.LENGTH_LONG).show();
				startActivity(new Intent(ZhaoHuiMiMa2_Activity.this, Login.class));
				// Finishing drops this step, so Back from login does not return to it.
				finish();
			} else {
				// Shows the server's own message when there is one, else a generic failure text.
				Toast.makeText(ZhaoHuiMiMa2_Activity.this, k == null ? "提交失败" : k, Toast.LENGTH_LONG).show();
			}
		}
	}
}
