/*
 * Hosts a tab bar whose four radio buttons each ask FragmentController_ to show one of four
 * fragments in the dfl_content container, starting with fragment 0. A loading dialog is shown on
 * create and closed by a five-second timer, not by any load event. The screen is locked to
 * portrait, and the back button finishes it.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.drarazo.aiyixingap.R;

import utils.util.CustomProgressDialog;
import utils.util.FragmentController_;

/**
 * 优惠打折界面，按标签切换显示的Fragment
 * 
 */
public class YouHui_DaZhe extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	private FragmentController_ controller;
	private RadioGroup rg_tab;
	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youhui_dazhe);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Shown before the first fragment is requested; yanshi is what closes it.
		dialog = new CustomProgressDialog(this, "正在加载中", R.anim.frame);
		dialog.show();

		controller = FragmentController_.getInstance(this, R.id.dfl_content);
		controller.showFragment(0);
		System.out
				.println("--------------------------Test_Activity--------------------");
		initView();

		yanshi();
	}

	private void yanshi() {
		// Runs 5000 ms with 1000 ms ticks. onTick does nothing, so only onFinish matters: it
		// dismisses the dialog five seconds after onCreate.
		CountDownTimer count = new CountDownTimer(5000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				dialog.dismiss();
			}
		};
		count.start();
	}

	/**
	 * Does not call super, so nothing is written to outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	private ImageButton fanhui;

	private void initView() {
		rg_tab = (RadioGroup) findViewById(R.id.rg_p);
		rg_tab.setOnCheckedChangeListener(this);

		fanhui = (ImageButton) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		System.out
				.println("--------------------------Test_Activity--initView()------------------");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each tab id to an index: rb_zonghe 0, rb_xiaoliang 1, rb_zuixin 2, rb_jiage 3. Any
		// other id does nothing.
		switch (checkedId) {
		case R.id.rb_zonghe:
			controller.showFragment(0);
			System.out
					.println("--------------------------Test_Activity--showFragment(0)------------------");
			break;
		case R.id.rb_xiaoliang:
			controller.showFragment(1);
			System.out
					.println("--------------------------Test_Activity--showFragment(1)------------------");
			break;
		case R.id.rb_zuixin:
			controller.showFragment(2);
			System.out
					.println("--------------------------Test_Activity--showFragment(0)------------------");
			break;
		case R.id.rb_jiage:
			controller.showFragment(3);
			System.out
					.println("--------------------------Test_Activity--showFragment(0)------------------");
			break;

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("------------Destroy()----------");
	}
}
