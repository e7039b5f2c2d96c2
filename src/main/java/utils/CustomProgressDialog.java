/*
 * Dialog built on a fixed layout. setMessage writes into that layout's message TextView, so it
 * works only after the constructor has set the content view.
 */
package utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.drarazo.aiyixingap.R;

/**
 * 加载中对话框
 */
public class CustomProgressDialog extends Dialog {

	protected CustomProgressDialog(Context context) {
		super(context);
		setContentView(R.layout.custom_progress_dialog);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(message);
	}
}
