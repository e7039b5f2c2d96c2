/*
 * Stand-in for the AMap panorama renderer: a plain view that holds the camera it was opened at
 * and reports a click to its listener. It renders no panorama.
 */
package com.amap.panorama.api;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class AMapPanoramaView extends FrameLayout {
    private AMapPanoramaCamera camera;
    private AMapPanoramaListener listener;

    public AMapPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x4D, 0xB6, 0xAC));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPanoramaViewClick(AMapPanoramaView.this, new Point(getWidth() / 2, getHeight() / 2));
                }
            }
        });
    }

    public void initData(LatLng position, float zoom) {
        camera = new AMapPanoramaCamera(position, zoom);
        if (listener != null) {
            listener.onMovedToPanoramaByLatlng(this);
        }
    }

    public void setAMapPanoramaListener(AMapPanoramaListener listener) {
        this.listener = listener;
    }

    public AMapPanoramaCamera getCamera() {
        return camera;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
