/*
 * Stand-in for AMap location (com.amap.api.location): its fixes come from the device's radios and
 * AMap's servers; here from Android's LocationManager, with the address from the stand-in
 * search's PlaceList. Only the members the app calls.
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

import com.amap.api.services.core.PoiItem;

/** A fix (error code 0) with its address, or an error code and its text. */
public class AMapLocation extends Location {
    private int mErrorCode;
    private String mErrorInfo = "success";
    private String mCountry = "";
    private String mProvince = "";
    private String mCity = "";
    private String mCityCode = "";
    private String mDistrict = "";
    private String mAdCode = "";
    private String mAddress = "";
    private String mPoiName = "";

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
    }

    AMapLocation(Location fix) {
        super(fix);
    }

    /** Takes the address of the place the fix is at. */
    void setPlace(PoiItem place) {
        mCountry = "中国";
        mProvince = place.getProvinceName();
        mCity = place.getCityName();
        mCityCode = place.getCityCode();
        mDistrict = place.getAdName();
        mAdCode = place.getAdCode();
        mAddress = mProvince + mCity + mDistrict + place.getSnippet();
        mPoiName = place.getTitle();
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    /** 1 for a satellite fix, 5 for a network one. */
    public int getLocationType() {
        // AMap's class also has other types, such as cached fixes, which this one never gives.
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? 1 : 5;
    }

    public int getSatellites() {
        return getExtras() == null ? 0 : getExtras().getInt("satellites");
    }

    public String getCountry() {
        return mCountry;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getAdCode() {
        return mAdCode;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getPoiName() {
        return mPoiName;
    }
}
