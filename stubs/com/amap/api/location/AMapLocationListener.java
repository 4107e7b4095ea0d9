/*
 * Stand-in for AMap location (com.amap.api.location): its fixes come from the device's radios and
 * AMap's servers; here from Android's LocationManager, with the address from the stand-in
 * search's PlaceList. Only the members the app calls.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
