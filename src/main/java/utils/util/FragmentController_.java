/*
 * Keeps a fixed list of fragments in one container. The constructor adds all of them in a single
 * transaction, and none is hidden until the first showFragment call. showFragment hides every
 * fragment, then shows the one at the given position. getInstance builds the four-tab preset, and
 * subclasses pass their own fragments. Both commits allow state loss, so they do not throw when
 * called after the activity has saved its state.
 */
package utils.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.drarazo.aiyixingap.activity_.Jia_GeActivity;
import com.drarazo.aiyixingap.activity_.Xiao_LiangActivity;
import com.drarazo.aiyixingap.activity_.ZongHe_YH_Activity;
import com.drarazo.aiyixingap.activity_.Zui_XinActivity;

import java.util.Arrays;
import java.util.List;

public class FragmentController_ {

	/** Fragment管理者 */
	private FragmentManager fm;
	/** Fragment集合 */
	private List<Fragment> fragments;

	/**
	 * 优惠打折的四个标签：综合、销量、最新、价格
	 */
	public static FragmentController_ getInstance(FragmentActivity activity, int containerId) {
		return new FragmentController_(activity, containerId, new ZongHe_YH_Activity(),
				new Xiao_LiangActivity(), new Zui_XinActivity(), new Jia_GeActivity());
	}

	/**
	 * 把Fragment加进容器，加入的顺序即位置
	 */
	protected FragmentController_(FragmentActivity activity, int containerId, Fragment... fragments) {
		this.fm = activity.getSupportFragmentManager();
		this.fragments = Arrays.asList(fragments);
		FragmentTransaction ft = fm.beginTransaction();
		for (Fragment fragment : this.fragments) {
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
		// The position follows the constructor's argument order; a position outside it throws from
		// List.get.
		ft.show(fragments.get(position));
		ft.commitAllowingStateLoss();
	}
}
