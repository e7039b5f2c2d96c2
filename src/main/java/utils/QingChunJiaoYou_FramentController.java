/*
 * Preset of FragmentController_ for a seven-tab screen. Each getInstance call builds a new
 * controller, which adds seven new fragments to the given container. showFragment positions 0 to 6
 * follow the constructor's argument order. Calling getInstance twice adds a second set.
 */
package utils;

import android.support.v4.app.FragmentActivity;

import com.drarazo.aiyixingap.activity_.Huwai;
import com.drarazo.aiyixingap.activity_.JiaoYou;
import com.drarazo.aiyixingap.activity_.QiTa;
import com.drarazo.aiyixingap.activity_.QuanBu;
import com.drarazo.aiyixingap.activity_.YinYue;
import com.drarazo.aiyixingap.activity_.YouXi;
import com.drarazo.aiyixingap.activity_.YunDong;

import utils.util.FragmentController_;

/**
 * 青春交友的七个标签：全部、交友、户外、运动、游戏、音乐、其他
 */
public class QingChunJiaoYou_FramentController extends FragmentController_ {

	public static QingChunJiaoYou_FramentController getInstance(FragmentActivity activity, int containerId) {
		return new QingChunJiaoYou_FramentController(activity, containerId);
	}

	private QingChunJiaoYou_FramentController(FragmentActivity activity, int containerId) {
		super(activity, containerId, new QuanBu(), new JiaoYou(), new Huwai(), new YunDong(),
				new YouXi(), new YinYue(), new QiTa());
	}
}
