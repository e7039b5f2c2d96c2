/*
 * Reuses the volunteer-service list screen with the youth-service path and its own title.
 */
package com.drarazo.aiyixingap.activity_;

import android.os.Bundle;
import android.widget.TextView;

import com.drarazo.aiyixingap.R;

/**
 * 青春服务：与志愿服务同样的列表，取青春服务分类
 */
public class QingChunFuWu_Activity extends ZhiYuanFuWu_Activity {

	public QingChunFuWu_Activity() {
		// Set in the constructor so the value is in place before the inherited onCreate runs.
		leixing = "page/YouthService/1267659839?page=";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.biaoti)).setText("青春服务");
	}
}
