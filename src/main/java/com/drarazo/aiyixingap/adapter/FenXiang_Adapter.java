/*
 * Customises ShareSDK's authorization page. It hides the ShareSDK logo, colours the title bar grey
 * with a centred title, and turns off the default pop-up animation.
 */
package com.drarazo.aiyixingap.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

/**
 * 分享授权页面适配器
 */
public class FenXiang_Adapter extends AuthorizeAdapter {

	@Override
	public void onCreate() {
		// 隐藏ShareSDK标识
		hideShareSDKLogo();
		// 获取标题栏
		TitleLayout llTitle = getTitleLayout();
		// 设置标题栏背景颜色
		llTitle.setBackgroundColor(Color.GRAY);
		llTitle.getTvTitle().setGravity(Gravity.CENTER);
		disablePopUpAnimation();
		// 创建一个平移动画
		View rv = (View) getBodyView().getParent();
		// Replaces the pop-up with a slide of the body's parent view from one full width to the
		// left into place over 1000 ms.
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		ta.setDuration(1000);
		// 将动画添加到页面布局上
		rv.setAnimation(ta);
	}
}
