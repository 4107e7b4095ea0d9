/*
 * Stand-in for AMap search (com.amap.api.services): its answers come from AMap's servers, which this
 * JVM cannot reach; it searches the small PlaceList instead. Only the members the app calls.
 */
package com.amap.api.services.core;

/** One place of PlaceList, with its distance in metres from a searched point (-1 when none). */
public class PoiItem {
    private final String[] mFields;
    private final LatLonPoint mPoint;
    private final int mDistance;

    /**
     * This constructor is package-private and built from a PlaceList row, unlike AMap's public
     * one, which takes an id, point, title and snippet.
     */
    PoiItem(String[] fields, int distance) {
        mFields = fields;
        mPoint = new LatLonPoint(Double.parseDouble(fields[9]), Double.parseDouble(fields[10]));
        mDistance = distance;
    }

    public String getTitle() {
        return mFields[0];
    }

    public String getSnippet() {
        return mFields[1];
    }

    /** The township (街道) the place lies in. */
    public String getTownship() {
        return mFields[2];
    }

    public String getProvinceName() {
        return mFields[3];
    }

    public String getProvinceCode() {
        return mFields[4];
    }

    public String getCityName() {
        return mFields[5];
    }

    public String getCityCode() {
        return mFields[6];
    }

    public String getAdName() {
        return mFields[7];
    }

    public String getAdCode() {
        return mFields[8];
    }

    public LatLonPoint getLatLonPoint() {
        return mPoint;
    }

    public int getDistance() {
        return mDistance;
    }
}
