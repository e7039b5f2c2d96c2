package utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.drarazo.aiyixingap.activity_.QuanBu;
import com.drarazo.aiyixingap.activity_.JiaoYou;
import com.drarazo.aiyixingap.activity_.Huwai;
import com.drarazo.aiyixingap.activity_.YunDong;
import com.drarazo.aiyixingap.activity_.YouXi;
import com.drarazo.aiyixingap.activity_.YinYue;
import com.drarazo.aiyixingap.activity_.QiTa;

import java.util.ArrayList;

public class QingChunJiaoYou_FramentController {

	/** Fragment管理者 */
	private FragmentManager fm;
	/** Fragment集合 */
	private ArrayList<Fragment> fragments;
	/** 容器id*/
	private int containerId;

	public static QingChunJiaoYou_FramentController getInstance(FragmentActivity activity, int containerId) {
		return new QingChunJiaoYou_FramentController(activity, containerId);
	}

	private QingChunJiaoYou_FramentController(FragmentActivity activity, int containerId) {
		this.containerId = containerId;
		this.fm = activity.getSupportFragmentManager();
		initFragment();
	}

	/**
	 * 添加Fragment，加入的顺序即位置
	 */
	private void initFragment() {
		fragments = new ArrayList<Fragment>();
		fragments.add(new QuanBu());
		fragments.add(new JiaoYou());
		fragments.add(new Huwai());
		fragments.add(new YunDong());
		fragments.add(new YouXi());
		fragments.add(new YinYue());
		fragments.add(new QiTa());
		FragmentTransaction ft = fm.beginTransaction();
		for (Fragment fragment : fragments) {
			ft.add(containerId, fragment);
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * 只显示position位置的Fragment
	 */
	public void showFragment(int position) {
		FragmentTransaction ft = fm.beginTransaction();
		for (Fragment fragment : fragments) {
			ft.hide(fragment);
		}
		ft.show(fragments.get(position));
		ft.commitAllowingStateLoss();
	}
}
