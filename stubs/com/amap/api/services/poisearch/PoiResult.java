/*
 * Stand-in for AMap search (com.amap.api.services): its answers come from AMap's servers, which this
 * JVM cannot reach; it searches the small PlaceList instead. Only the members the app calls.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
    private final PoiSearch.Query mQuery;
    private final ArrayList<PoiItem> mPois;

    PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois) {
        mQuery = query;
        mPois = pois;
    }

    public ArrayList<PoiItem> getPois() {
        return mPois;
    }

    public PoiSearch.Query getQuery() {
        return mQuery;
    }
}
