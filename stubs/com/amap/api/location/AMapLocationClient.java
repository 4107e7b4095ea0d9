/*
 * Stand-in for AMap location (com.amap.api.location): its fixes come from the device's radios and
 * AMap's servers; here from Android's LocationManager, with the address from the stand-in
 * search's PlaceList. Only the members the app calls.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.List;

/** Reports fixes on the main thread: once, or every interval until stopLocation. */
public class AMapLocationClient {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private final Runnable mLocate = new Runnable() {
        @Override
        public void run() {
            if (!mOption.mOnceLocation) {
                mHandler.postDelayed(this, mOption.mInterval);
            }
            mListener.onLocationChanged(locate());
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        mHandler.removeCallbacks(mLocate);
        mHandler.post(mLocate);
    }

    public void stopLocation() {
        mHandler.removeCallbacks(mLocate);
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location fix = manager.getLastKnownLocation(provider);
                boolean keepGps = best != null && mOption.mGpsFirst;
                if (fix != null && (best == null || !keepGps && fix.getTime() > best.getTime())) {
                    best = fix;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(12, "缺少定位权限");
        }
        if (best == null) {
            return new AMapLocation(13, "没有可用的定位结果");
        }
        AMapLocation location = new AMapLocation(best);
        // The address is that of the nearest PlaceList place within 1000 m, so most fixes get
        // none, while AMap looks the address up for the point itself.
        List<PoiItem> places = PlaceList.around(best.getLatitude(), best.getLongitude(), 1000);
        if (mOption.mNeedAddress && !places.isEmpty()) {
            location.setPlace(places.get(0));
        }
        return location;
    }
}
