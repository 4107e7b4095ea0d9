/*
 * Stand-in for AMap search (com.amap.api.services): its answers come from AMap's servers, which this
 * JVM cannot reach; it searches the small PlaceList instead. Only the members the app calls.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/** The address at a point, from the nearest place; a point within 50 m lies on that place. */
public class RegeocodeAddress {
    private final List<PoiItem> mPois;
    private final PoiItem mNearest;

    RegeocodeAddress(List<PoiItem> pois) {
        mPois = pois;
        mNearest = pois.get(0);
    }

    public String getFormatAddress() {
        return getProvince() + getCity() + getDistrict() + getTownship() + mNearest.getSnippet();
    }

    public String getProvince() {
        return mNearest.getProvinceName();
    }

    public String getCity() {
        return mNearest.getCityName();
    }

    public String getCityCode() {
        return mNearest.getCityCode();
    }

    public String getDistrict() {
        return mNearest.getAdName();
    }

    public String getAdCode() {
        return mNearest.getAdCode();
    }

    public String getTownship() {
        return mNearest.getTownship();
    }

    public String getBuilding() {
        return mNearest.getDistance() <= 50 ? mNearest.getTitle() : "";
    }

    public String getNeighborhood() {
        // This is always empty here; AMap fills it in from its servers when it knows one.
        return "";
    }

    public StreetNumber getStreetNumber() {
        // It carries only the nearest place's point, with no street or number as AMap gives.
        return new StreetNumber(mNearest.getLatLonPoint());
    }

    /** The places around the point, nearest first. */
    public List<PoiItem> getPois() {
        return mPois;
    }
}
