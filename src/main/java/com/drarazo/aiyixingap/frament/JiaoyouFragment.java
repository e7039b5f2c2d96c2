/*
 * Base fragment for screens hosted by QingChunJiaoYou_Activity, caching that host so subclasses
 * can start other activities from it.
 */
package com.drarazo.aiyixingap.frament;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.drarazo.aiyixingap.activity_.QingChunJiaoYou_Activity;

public class JiaoyouFragment extends Fragment {

	protected QingChunJiaoYou_Activity qingChunJiaoYou_activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		qingChunJiaoYou_activity = (QingChunJiaoYou_Activity) getActivity();
	}

	/**
	 * 跳转到指定的Activity
	 * 
	 * @param tarActivity
	 */
	protected void intent2Activity(Class<? extends Activity> tarActivity) {
		// Uses the host cached in onCreate, so call this only after onCreate has run.
		Intent intent = new Intent(qingChunJiaoYou_activity, tarActivity);
		startActivity(intent);
	}

}
