/*
 * Creates a CanYuHuoDong and a ShanXingZou fragment and switches between them inside one container
 * of a host activity. The constructor adds both fragments in a single transaction, where both
 * start out visible; showFragment then hides every fragment and shows the one at the given index.
 * Every transaction is committed with commitAllowingStateLoss.
 */
package fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.drarazo.aiyixingap.activity_.CanYuHuoDong;

import java.util.ArrayList;

public class FragmentController {
 
	/** Fragment管理者 */
	private FragmentManager fm;
	/** Fragment集合 */
	private ArrayList<Fragment> fragments;
	/** 容器id*/
	private int containerId;
 
	private static FragmentController controller;
 
	/**
	 * Fragment控制器
	 * 
	 * @param activity
	 * @param containerId
	 * @return
	 */
	public static FragmentController getInstance(FragmentActivity activity,int containerId) {
		// Every call builds a new controller and adds a new pair of fragments to the container;
		// the static field only keeps the most recent one.
		controller = new FragmentController(activity, containerId);
		return controller;
	}
 
	private FragmentController(FragmentActivity activity, int containerId) {
		this.containerId = containerId;
		this.fm = activity.getSupportFragmentManager();
		initFragment();
	}
 
	/**
	 * 添加Fragment
	 */
	private void initFragment() {
		fragments = new ArrayList<Fragment>();
		CanYuHuoDong canYuHuoDong = new CanYuHuoDong();
		ShanXingZou shanXingZou = new ShanXingZou();
		fragments.add(canYuHuoDong);
		fragments.add(shanXingZou);
		FragmentTransaction ft = fm.beginTransaction();
		for (Fragment fragment : fragments) {
			ft.add(containerId, fragment);
		}
		ft.commitAllowingStateLoss();
	}
 
	/**
	 * 显示Fragment
	 * 
	 * @param position
	 */
	public void showFragment(int position) {
		// Hiding and showing are two separate commits; after construction both fragments are
		// visible, so showFragment must be called once to leave only one on screen.
		hideFragments();
		// Index 0 is CanYuHuoDong and 1 is ShanXingZou; any other value throws
		// IndexOutOfBoundsException after the hide transaction has already been committed.
		Fragment fragment = fragments.get(position);
		FragmentTransaction ft = fm.beginTransaction();
		ft.show(fragment);
		ft.commitAllowingStateLoss();
	}
 
	/**
	 * 隐藏Fragment
	 */
	public void hideFragments() {
		FragmentTransaction ft = fm.beginTransaction();
		for (Fragment fragment : fragments) {
			if (null != fragment) {
				ft.hide(fragment);
			}
		}
		ft.commitAllowingStateLoss();
	}
 
	public Fragment getFragment(int position) {
		return fragments.get(position);
	}
}
