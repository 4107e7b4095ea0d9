/*
 * Stand-in for AMap location (com.amap.api.location): its fixes come from the device's radios and
 * AMap's servers; here from Android's LocationManager, with the address from the stand-in
 * search's PlaceList. Only the members the app calls.
 */
package com.amap.api.location;

/** What a fix is for; the setters that mean nothing for a last known fix keep nothing. */
public class AMapLocationClientOption {
    boolean mGpsFirst;
    long mInterval = 2000;
    boolean mNeedAddress = true;
    boolean mOnceLocation;

    /**
     * Only Hight_Accuracy exists here; AMap also has Battery_Saving and Device_Sensors.
     */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    /**
     * Only HTTPS exists here; AMap also has HTTP.
     */
    public enum AMapLocationProtocol {
        HTTPS
    }

    /** Hight_Accuracy: the newest fix of the GPS and network providers. */
    public void setLocationMode(AMapLocationMode mode) {
    }

    /** The GPS fix, when there is one, wins over a newer network one. */
    public void setGpsFirst(boolean gpsFirst) {
        mGpsFirst = gpsFirst;
    }

    public void setHttpTimeOut(long timeout) {
    }

    /** Milliseconds between fixes when not once. */
    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void setNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
    }

    public void setOnceLocation(boolean onceLocation) {
        mOnceLocation = onceLocation;
    }

    public void setOnceLocationLatest(boolean onceLocationLatest) {
    }

    public static void setLocationProtocol(AMapLocationProtocol protocol) {
    }

    public void setSensorEnable(boolean sensorEnable) {
    }

    public void setWifiScan(boolean wifiScan) {
    }

    public void setLocationCacheEnable(boolean cacheEnable) {
    }
}
