/*
 * Builds a new display setting on each call: one placeholder drawable both while loading and on
 * failure, memory and disk caching, and 16-bit RGB_565 bitmaps.
 */
package utils;

import android.graphics.Bitmap;

import com.drarazo.aiyixingap.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 列表图片的显示设置
 */
public class Options {
	public static DisplayImageOptions getListOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading2)
				.showImageOnFail(R.drawable.loading2)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
