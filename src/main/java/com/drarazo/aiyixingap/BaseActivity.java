/*
 * Gives subclasses the server address and unit id copied from PanDuan at construction, plus a
 * debug logger tagged with the concrete class name.
 */
package com.drarazo.aiyixingap;

import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import utils.PanDuan;

/**
 * 页面基类：服务器地址、单位ID与调试输出
 */
public class BaseActivity extends ActionBarActivity {
	// 字段初始化先于子类，子类的字段可直接使用
	protected String baseUrl = PanDuan.URL;
	protected String unitID = PanDuan.unitid;

	protected void d(String message) {
		Log.d(getClass().getSimpleName(), message);
	}
}
