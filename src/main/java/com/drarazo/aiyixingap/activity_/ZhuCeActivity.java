/*
 * Hosts two fragments behind a RadioGroup tab bar, with the screen locked to portrait.
 * ZhuCe_FragmentController places them in fl_content. Fragment 0 is shown at start, and the two
 * radio buttons switch between index 0 and index 1. The back button finishes the activity.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.drarazo.aiyixingap.R;

import fragment.ZhuCe_FragmentController;

public class ZhuCeActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup rg_tab;
	private ZhuCe_FragmentController controller;
	private ImageButton fanhui;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_zhu_ce_);
		// 设置手机屏幕的方向
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The controller is obtained before initView registers the tab listener, so a tab change
		// never finds controller null.
		controller = ZhuCe_FragmentController
				.getInstance(this, R.id.fl_content);
		controller.showFragment(0);

		System.out.println("--------------------------Test_Activity--------------------");

		// 初始化视图
		initView();

	}

	private void initView() {
		rg_tab = (RadioGroup) findViewById(R.id.rg_tabzhu);
		rg_tab.setOnCheckedChangeListener(this);
		fanhui = (ImageButton) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than the two buttons is ignored, and the current fragment stays on screen.
		switch (checkedId) {
		case R.id.rb_lzy:
			controller.showFragment(0);
			System.out
					.println("--------------------------Test_Activity--showFragment(0)------------------");
			break;
		case R.id.rb_sxz:
			controller.showFragment(1);
			System.out
					.println("--------------------------Test_Activity--showFragment(1)------------------");
			break;
		default:
			break;
		}
	}
}
