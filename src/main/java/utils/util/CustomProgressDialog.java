/*
 * Adds a frame animation to the base dialog. After the base constructor sets the layout, the given
 * resource becomes the image's background and starts at once. animRes must be an animation-list
 * drawable, or the cast fails.
 */
package utils.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.drarazo.aiyixingap.R;

/**
 * 带帧动画的加载中对话框
 */
public class CustomProgressDialog extends utils.CustomProgressDialog {

	public CustomProgressDialog(Context context, String message, int animRes) {
		super(context);
		setMessage(message);
		ImageView image = (ImageView) findViewById(R.id.loadingImageView);
		image.setBackgroundResource(animRes);
		((AnimationDrawable) image.getBackground()).start();
	}
}
