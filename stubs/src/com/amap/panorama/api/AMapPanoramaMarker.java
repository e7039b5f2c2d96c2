/*
 * Stand-in for the AMap panorama renderer: a marker in a panorama.
 */
package com.amap.panorama.api;

public class AMapPanoramaMarker {
}
