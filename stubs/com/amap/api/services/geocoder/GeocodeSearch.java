/*
 * Stand-in for AMap search (com.amap.api.services): its answers come from AMap's servers, which this
 * JVM cannot reach; it searches the small PlaceList instead. Only the members the app calls.
 */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class GeocodeSearch {
    /** Coordinates in AMap's own system, the one PlaceList is in. */
    public static final String AMAP = "autonavi";

    public GeocodeSearch(Context context) {
    }

    /** The address of the nearest place within the query's radius; blocks while it looks. */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        List<PoiItem> places = PlaceList.around(query.mPoint.getLatitude(), query.mPoint.getLongitude(), query.mRadius);
        // With no place within the radius, this stub throws, while AMap answers for points
        // anywhere it covers.
        if (places.isEmpty()) {
            throw new AMapException("未找到附近的地点");
        }
        return new RegeocodeAddress(places);
    }
}
