/*
 * Stand-in for the AMap panorama renderer: the camera of a panorama view.
 */
package com.amap.panorama.api;

public class AMapPanoramaCamera {
    private final LatLng position;
    private final float zoom;

    AMapPanoramaCamera(LatLng position, float zoom) {
        this.position = position;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "lat=" + position.latitude + ",lng=" + position.longitude + ",zoom=" + zoom;
    }
}
