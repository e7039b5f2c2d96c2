/*
 * Shows an AMap street panorama at the lat and lng passed in the intent extras. It shows toasts on
 * a tap, on a load failure and with a screenshot, and a back image closes the screen. The
 * activity's onResume, onPause, onStop and onDestroy are each passed on to the panorama view after
 * the activity's own super call.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.panorama.api.AMapPanoramaCamera;
import com.amap.panorama.api.AMapPanoramaListener;
import com.amap.panorama.api.AMapPanoramaMarker;
import com.amap.panorama.api.AMapPanoramaView;
import com.amap.panorama.api.LatLng;
import com.drarazo.aiyixingap.R;

public class QuanJing_AMP_Activity extends ActionBarActivity {

	/**
	 * Base id for the options menu; its twelve entries get ids 10 through 21.
	 */
	private static final int MENU_ITEM_COUNTER = 10;

	private AMapPanoramaView aMapPanoramaView;
	private AMapPanoramaView mPanoramaView;

	private double lat;
	private double lng;
	/**
	 * Static, so it is reachable without an instance of this activity; each onCreate sets it to
	 * that instance's base context.
	 */
	public static Context context;
	
	private boolean mIsOptOpen = false;
	
	private ImageView fanhui;
	public double cnt = 1.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quan_jing__amp_);
		context = getBaseContext();
		
		// 地图
		mPanoramaView = (AMapPanoramaView) findViewById(R.id.panoramaViewGroup);
		Bundle bundle = getIntent().getExtras();
		// The extras must hold lat and lng as Double values. A missing extra is null and throws
		// NullPointerException when unboxed, and getExtras returns null when the intent carries no
		// extras at all.
		lat = (Double) bundle.get("lat");
		lng = (Double) bundle.get("lng");
		mPanoramaView.initData(new LatLng(lat, lng), 64f);

		mPanoramaView.setAMapPanoramaListener(new AMapPanoramaListener() {

			@Override
			public void onWillMoveToPanoramaByLatlng(
					AMapPanoramaView aMapPanoramaView) {
			}

			@Override
			public void onPanoramaViewClick(AMapPanoramaView panoramaView,
					Point direction) {
				
				// On each tap, shows the toString text of the panorama's current camera.
				Toast.makeText(QuanJing_AMP_Activity.this, "当前街景：" + panoramaView.getCamera().toString(),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onPanoramaViewLongClick(
					AMapPanoramaView aMapPanoramaView,
					Point point) {
			}

			@Override
			public void onCamercaChanged(AMapPanoramaCamera mapPanoramaCamera, boolean b) {  
            }  

			@Override
			public void onPanoramaMarkerClick(
					AMapPanoramaView aMapPanoramaView,
					AMapPanoramaMarker aMapPanoramaMarker) {
			}

			@Override
			public void onMovedToPanoramaByLatlng(
					AMapPanoramaView aMapPanoramaView) {
			}

			@Override
			public void onPanoramaLoadFailed() {
				Toast.makeText(QuanJing_AMP_Activity.this,
						"网络异常，请检查网络连接稍后重试。", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onPanoramaScreenShot(Bitmap bitmap) {
				// Wrap-content layout params for the screenshot image added to the toast below.
				RelativeLayout.LayoutParams li = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				//使用带有时长的吐司（Toast）显示截屏 
				Toast toast = Toast.makeText(getApplicationContext(),
						"截屏", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				// The screenshot is shown by adding an ImageView to the toast's default view,
				// which this cast takes to be a LinearLayout.
				LinearLayout toastView = (LinearLayout) toast.getView();
				ImageView imageCodeProject = new ImageView(getApplicationContext());
				imageCodeProject.setImageBitmap(bitmap);
				toastView.addView(imageCodeProject, li);
				toast.show();
			}

		});
		
				fanhui = (ImageView) findViewById(R.id.fanhui);
				fanhui.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}

				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 这是用于显示右上角的菜单
		menu.add(Menu.NONE, MENU_ITEM_COUNTER + 0, Menu.NONE, "街景中添加点标注");
		menu.add(Menu.NONE, MENU_ITEM_COUNTER + 1, Menu.NONE, "删除街景中的所有标注");
		menu.add(Menu.NONE, MENU_ITEM_COUNTER + 2, Menu.NONE, "街景地图截屏");
		menu.add(Menu.NONE, MENU_ITEM_COUNTER + 3, Menu.NONE, "切换街景场景");
		menu.add(Menu.NONE, MENU_ITEM_COUNTER + 4, Menu.NONE, "隐藏导航控件");
		menu.add(Menu.NONE, MENU_ITEM_COUNTER + 5, Menu.NONE, "显示导航控件");
		menu.add(Menu.NONE, MENU_ITEM_COUNTER + 6, Menu.NONE, "隐藏道路名称控件");
		menu.add(Menu.NONE, MENU_ITEM_COUNTER + 7, Menu.NONE, "显示道路名称控件");
		menu.add(Menu.NONE, MENU_ITEM_COUNTER + 8, Menu.NONE, "禁止缩放手势");
		menu.add(Menu.NONE, MENU_ITEM_COUNTER + 9, Menu.NONE, "使用缩放手势");
		menu.add(Menu.NONE, MENU_ITEM_COUNTER + 10, Menu.NONE, "禁止移动手势");
		menu.add(Menu.NONE, MENU_ITEM_COUNTER + 11, Menu.NONE, "使用移动手势");
		return super.onCreateOptionsMenu(menu);
	}

	

	@Override
	protected void onResume() {
		super.onResume();
		mPanoramaView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPanoramaView.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		mPanoramaView.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mPanoramaView.onDestroy();
	}

}
