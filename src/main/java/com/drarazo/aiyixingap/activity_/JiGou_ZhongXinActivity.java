/*
 * Organization center screen: shows the organization's image, login name and status from PanDuan,
 * and opens the pending-approval or already-held activity lists, with one click handler switching
 * on view id.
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
 * 机构中心
 */
public class JiGou_ZhongXinActivity extends ActionBarActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ji_gou__zhong_xin);
		ImageLoader.getInstance().displayImage(PanDuan.JGImageViewURL,
				(ImageView) findViewById(R.id.touxiang_img), Options.getListOptions());
		((TextView) findViewById(R.id.name)).setText(PanDuan.LoginName);
		((TextView) findViewById(R.id.zhuangtai)).setText("状态：" + PanDuan.status);
		// fanhui has no case in onClick, so its click reaches default and closes the screen.
		for (int id : new int[]{R.id.fanhui, R.id.daishenpi, R.id.yikaizhan}) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.daishenpi:
			startActivity(new Intent(this, DaiShenPi_HuoDongActivity.class));
			break;
		case R.id.yikaizhan:
			startActivity(new Intent(this, YiKaiZhan_HuoDongActivity.class));
			break;
		// Only fanhui lands here; the two list screens open on top of this one.
		default:
			finish();
			break;
		}
	}
}
