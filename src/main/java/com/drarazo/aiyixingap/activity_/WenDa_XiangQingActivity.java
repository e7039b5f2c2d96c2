/*
 * Question detail screen: fetches one question by the ID extra off the main thread and fills in
 * its title and answer.
 */
package com.drarazo.aiyixingap.activity_;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;

import com.drarazo.aiyixingap.R;

import http.GetUtil;

import org.json.JSONObject;

import utils.PanDuan;

/**
 * 问答详情：问题和它的回答
 */
public class WenDa_XiangQingActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wen_da_xiang_qing);
		findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new LongTimeTask().execute(getIntent().getStringExtra("ID"));
	}

	private class LongTimeTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			try {
				// GetUtil returns an empty string for a non-200 status, which JSONObject rejects,
				// so server errors and network failures both end as null here.
				return new JSONObject(GetUtil.get(PanDuan.URL + "/api/wenda/question/byId/" + params[0]));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject question) {
			if (question == null) {
				// On null the screen keeps its layout defaults.
				return;
			}
			((TextView) findViewById(R.id.wenti)).setText(question.optString("title"));
			// optString gives "" when answer is absent, which shows the no-answer text.
			String answer = question.optString("answer");
			((TextView) findViewById(R.id.huida)).setText(answer.length() > 0 ? answer : "暂无回答");
		}
	}
}
