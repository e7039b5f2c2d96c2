/*
 * Edit-profile screen: a load task fills nine inputs from the user record fetched by login name,
 * and the save button collects them into a map that a save task posts. The birthday is shown as
 * yyyy-MM-dd but travels as epoch milliseconds, converted both ways through the same formatter. A
 * reply of 成功 reopens the profile screen and closes this one.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.drarazo.aiyixingap.R;

import http.PostUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import utils.PanDuan;

/**
 * 修改资料：读出当前资料，保存后回到我的资料
 */
public class XiuGai_ZiLiaoActivity extends ActionBarActivity {
	/** 资料的键和对应输入框 */
	private static final String[] KEYS = {"name", "sex", "birthday", "phoneNumber", "email", "qqNumber", "education", "profession", "address"};
	/**
	 * KEYS and IDS are parallel: index i of each must name the same field, so both must keep the
	 * same length and order.
	 */
	private static final int[] IDS = {R.id.name, R.id.sex, R.id.birthday, R.id.iphone, R.id.email, R.id.QQnumber, R.id.education, R.id.profession, R.id.address};
	/**
	 * Used only from the click handler and onPostExecute, both on the main thread; parsing and
	 * formatting use the device's default time zone.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiu_gai__zi_liao);
		findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.baocun).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < KEYS.length; i++) {
					map.put(KEYS[i], ((EditText) findViewById(IDS[i])).getText().toString());
				}
				String birthday = map.get("birthday");
				// An empty birthday is sent as an empty string; a non-empty one must parse, or the
				// save is cancelled with a toast.
				if (birthday.length() > 0) {
					try {
						// The value sent is the parsed day's local midnight in milliseconds, as
						// text.
						map.put("birthday", String.valueOf(df.parse(birthday).getTime()));
					} catch (ParseException e) {
						Toast.makeText(XiuGai_ZiLiaoActivity.this, "生日格式为yyyy-MM-dd", Toast.LENGTH_LONG).show();
						return;
					}
				}
				new SaveTask().execute(map);
			}
		});
		new LoadTask().execute();
	}

	/**
	 * 读出当前资料填进输入框
	 */
	private class LoadTask extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... params) {
			try {
				return new JSONObject(PostUtil.postData(PanDuan.URL + "/api/account/user/byLoginName/" + PanDuan.LoginName, null));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject user) {
			if (user == null) {
				return;
			}
			for (int i = 0; i < KEYS.length; i++) {
				// A null or absent key leaves its input as laid out.
				if (!user.isNull(KEYS[i])) {
					String value = user.optString(KEYS[i]);
					if (KEYS[i].equals("birthday")) {
						// The server's millisecond value is formatted back to yyyy-MM-dd, the form
						// the save path parses.
						value = df.format(new Date(Long.valueOf(value)));
					}
					((EditText) findViewById(IDS[i])).setText(value);
				}
			}
		}
	}

	/**
	 * 保存资料
	 */
	private class SaveTask extends AsyncTask<Map<String, String>, Void, String> {
		@Override
		protected String doInBackground(Map<String, String>... params) {
			try {
				return new JSONObject(PostUtil.postData(PanDuan.URL + "/api/account/user/update/" + PanDuan.LoginName, params[0])).getString("msg");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String msg) {
			// Any exception yields null, which falls to the failure toast like any other message.
			if ("成功".equals(msg)) {
				Toast.makeText(XiuGai_ZiLiaoActivity.this, "保存成功", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(XiuGai_ZiLiaoActivity.this, WoDe_ZiLiaoActivity.class);
				// CLEAR_TOP removes any activities above an existing profile screen in the task
				// instead of stacking another copy on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(XiuGai_ZiLiaoActivity.this, "保存失败", Toast.LENGTH_LONG).show();
			}
		}
	}
}
