/*
 * Welcome screen whose single button opens the home page.
 */
package com.drarazo.aiyixingap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drarazo.aiyixingap.activity_.Index_Activity;

/**
 * 欢迎页面
 * */
public class Guide extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.jinru).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Guide.this, Index_Activity.class));   // 进入首页
				// Finishing here takes the welcome screen off the back stack, so Back from the
				// home page does not return to it.
				finish();
			}
		});
	}
}
