/*
 * Stand-in for AMap search (com.amap.api.services): its answers come from AMap's servers, which this
 * JVM cannot reach; it searches the small PlaceList instead. Only the members the app calls.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/** Tips for what is being typed; the answer comes on the main thread, 1000 with tips, 1901 with none. */
public class Inputtips {
    private final InputtipsQuery mQuery;
    private InputtipsListener mListener;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    public Inputtips(Context context, InputtipsQuery query) {
        mQuery = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        mListener = listener;
    }

    public void requestInputtipsAsyn() {
        // The search runs on the calling thread and only the answer is posted, whereas AMap
        // searches in the background.
        final List<Tip> tips = new ArrayList<>();
        for (PoiItem place : PlaceList.search(mQuery.mKeyword, mQuery.mCity, mQuery.mCityLimit)) {
            tips.add(new Tip(place.getTitle(), place.getAdCode()));
        }
        new Handler(Looper.getMainLooper()).post(() -> mListener.onGetInputtips(tips, tips.isEmpty() ? 1901 : 1000));
    }
}
