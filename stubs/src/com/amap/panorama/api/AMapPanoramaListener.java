/*
 * Stand-in for the AMap panorama renderer: the callbacks of a panorama view.
 */
package com.amap.panorama.api;

import android.graphics.Bitmap;
import android.graphics.Point;

public interface AMapPanoramaListener {
    void onWillMoveToPanoramaByLatlng(AMapPanoramaView view);

    void onPanoramaViewClick(AMapPanoramaView view, Point direction);

    void onPanoramaViewLongClick(AMapPanoramaView view, Point point);

    void onCamercaChanged(AMapPanoramaCamera camera, boolean changed);

    void onPanoramaMarkerClick(AMapPanoramaView view, AMapPanoramaMarker marker);

    void onMovedToPanoramaByLatlng(AMapPanoramaView view);

    void onPanoramaLoadFailed();

    void onPanoramaScreenShot(Bitmap bitmap);
}
