/*
 * Base class for fragments hosted by YouHui_DaZhe: onCreate keeps the host activity, and
 * intent2Activity uses it as the Intent context to open another screen.
 */
package fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.drarazo.aiyixingap.activity_.YouHui_DaZhe;

public class BaseFrament_yh extends Fragment {
 
	protected YouHui_DaZhe youHui_daZhe;
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This cast throws ClassCastException under any other host activity, so subclasses must be
		// placed only in YouHui_DaZhe.
		youHui_daZhe = (YouHui_DaZhe) getActivity();
	}
 
	/**
	 * 界面跳转，参数为目标界面class
	 * @param tarActivity
	 */
	protected void intent2Activity(Class<? extends Activity> tarActivity) {
		Intent intent = new Intent(youHui_daZhe, tarActivity);
		startActivity(intent);
	}
}
