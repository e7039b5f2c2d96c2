/*
 * Screen with two tabs whose content fragments FragmentController swaps inside fl_content; the
 * radio group picks index 0 or 1, and a back button closes the screen.
 */
package com.drarazo.aiyixingap.activity_;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.drarazo.aiyixingap.R;

import fragment.FragmentController;

/**
 * 我参与的：参与活动、学习培训两个标签
 */
public class Test_Activity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	private FragmentController controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_);
		controller = FragmentController.getInstance(this, R.id.fl_content);
		// Index 0 is shown at start, before any tab change is reported.
		controller.showFragment(0);
		((RadioGroup) findViewById(R.id.rg_tabzhu)).setOnCheckedChangeListener(this);
		ImageButton fanhui = (ImageButton) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_lzy:
			controller.showFragment(0);
			break;
		case R.id.rb_sxz:
			controller.showFragment(1);
			break;
		// Any other id leaves the current fragment in place.
		default:
			break;
		}
	}
}
