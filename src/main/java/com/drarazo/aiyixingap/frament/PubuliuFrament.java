/*
 * Empty fragment declaring a callback interface that passes a Uri to its host.
 */
package com.drarazo.aiyixingap.frament;

import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * 瀑布流页面
 */
public class PubuliuFrament extends Fragment {

	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}
}
