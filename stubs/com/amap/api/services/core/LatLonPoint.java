/*
 * Stand-in for AMap search (com.amap.api.services): its answers come from AMap's servers, which this
 * JVM cannot reach; it searches the small PlaceList instead. Only the members the app calls.
 */
package com.amap.api.services.core;

public class LatLonPoint {
    private final double mLatitude;
    private final double mLongitude;

    public LatLonPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
