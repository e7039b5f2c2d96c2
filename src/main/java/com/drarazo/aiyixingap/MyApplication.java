/*
 * Configures the global image loader with default settings once per process, before any activity
 * is created, so screens can call it directly.
 */
package com.drarazo.aiyixingap;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 整个应用只初始化一次图片加载器
 */
public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
