package utils.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.drarazo.aiyixingap.activity_.ZongHe_YH_Activity;
import com.drarazo.aiyixingap.activity_.Xiao_LiangActivity;
import com.drarazo.aiyixingap.activity_.Zui_XinActivity;
import com.drarazo.aiyixingap.activity_.Jia_GeActivity;

import java.util.ArrayList;

public class FragmentController_ {

	/** Fragment管理者 */
	private FragmentManager fm;
	/** Fragment集合 */
	private ArrayList<Fragment> fragments;
	/** 容器id*/
	private int containerId;

	public static FragmentController_ getInstance(FragmentActivity activity, int containerId) {
		return new FragmentController_(activity, containerId);
	}

	private FragmentController_(FragmentActivity activity, int containerId) {
		this.containerId = containerId;
		this.fm = activity.getSupportFragmentManager();
		initFragment();
	}

	/**
	 * 添加Fragment，加入的顺序即位置
	 */
	private void initFragment() {
		fragments = new ArrayList<Fragment>();
		fragments.add(new ZongHe_YH_Activity());
		fragments.add(new Xiao_LiangActivity());
		fragments.add(new Zui_XinActivity());
		fragments.add(new Jia_GeActivity());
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
