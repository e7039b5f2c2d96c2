/*
 * Base class for fragments hosted by ZhuCeActivity: onCreate keeps the host activity, and
 * intent2Activity uses it as the Intent context to start another screen.
 */
package fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.drarazo.aiyixingap.activity_.ZhuCeActivity;
 
public class BaseFragment_ZhuCe extends Fragment {
 
	protected ZhuCeActivity zhuCeActivity;
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException when the fragment is attached to any other activity,
		// so subclasses may only live inside ZhuCeActivity.
		zhuCeActivity = (ZhuCeActivity) getActivity();
	}
 
	/**
	 * 界面跳转，参数为目标界面class
	 * @param tarActivity
	 */
	protected void intent2Activity(Class<? extends Activity> tarActivity) {
		Intent intent = new Intent(zhuCeActivity, tarActivity);
		startActivity(intent);
	}
}
