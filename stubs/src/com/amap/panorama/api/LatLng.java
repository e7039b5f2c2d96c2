/*
 * Stand-in for the AMap panorama renderer, which can't be had here: a position.
 */
package com.amap.panorama.api;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
