/*
 * Personal center screen: shows the logged-in user's avatar and name from PanDuan and routes each
 * menu row to its screen. One click handler serves every row and switches on the view id.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.aiyixingap.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import utils.Options;
import utils.PanDuan;

/**
 * 个人中心
 */
public class GeRenZhongXin_Activity extends ActionBarActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ge_ren_zhong_xin);
		ImageLoader.getInstance().displayImage(PanDuan.ImageURL,
				(ImageView) findViewById(R.id.touxiang_img), Options.getListOptions());
		((TextView) findViewById(R.id.name)).setText(PanDuan.LoginName);
		// Every id registered here needs a case in onClick; fanhui has none, so its click falls to
		// default.
		for (int id : new int[]{R.id.fanhui, R.id.wodeziliao, R.id.wodefuwu, R.id.wodewenda, R.id.wodehuodong, R.id.canyu}) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wodeziliao:
			startActivity(new Intent(this, WoDe_ZiLiaoActivity.class));
			// Only the profile entry closes this screen; the other entries leave it on the stack
			// so Back returns here.
			finish();
			break;
		case R.id.wodefuwu:
			startActivity(new Intent(this, WoDe_FuWuActivity.class));
			break;
		case R.id.wodewenda:
			startActivity(new Intent(this, WoDe_wendaActivity.class));
			break;
		case R.id.wodehuodong:
			startActivity(new Intent(this, WoDe_HuoDongActivity.class));
			break;
		case R.id.canyu:
			startActivity(new Intent(this, Test_Activity.class));
			break;
		// Only fanhui reaches this branch, so it acts as the back button.
		default:
			finish();
			break;
		}
	}
}
