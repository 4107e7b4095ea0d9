/*
 * Stand-in for AMap search (com.amap.api.services): its answers come from AMap's servers, which this
 * JVM cannot reach; it searches the small PlaceList instead. Only the members the app calls.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint mPoint;
    final float mRadius;

    /** A point to look up, the radius in metres to look within, and its coordinate system. */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        // latLonType is ignored, so every point is read as AMap coordinates.
        mPoint = point;
        mRadius = radius;
    }
}
