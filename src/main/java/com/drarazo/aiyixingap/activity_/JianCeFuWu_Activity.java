/*
 * Reuses the volunteer-service list screen with the detection-service path and its own title.
 */
package com.drarazo.aiyixingap.activity_;

import android.os.Bundle;
import android.widget.TextView;

import com.drarazo.aiyixingap.R;

/**
 * 检测服务：与志愿服务同样的列表，取检测服务分类
 */
public class JianCeFuWu_Activity extends ZhiYuanFuWu_Activity {

	public JianCeFuWu_Activity() {
		// Set in the constructor so the value is in place before the inherited onCreate runs.
		leixing = "page/DetectionService/1267659839?page=";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.biaoti)).setText("检测服务");
	}
}
