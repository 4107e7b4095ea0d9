/*
 * Stand-in for AMap search (com.amap.api.services): its answers come from AMap's servers, which this
 * JVM cannot reach; it searches the small PlaceList instead. Only the members the app calls.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/** A keyword search of places; the answer comes on the main thread, 1000 with places, 1901 with none. */
public class PoiSearch {
    private final Query mQuery;
    private OnPoiSearchListener mListener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String mQueryString;
        private final String mCity;
        private int mPageSize = 20;
        private int mPageNum;
        private boolean mCityLimit;

        /** type (a POI category) is not matched: the places have none. */
        public Query(String query, String type, String city) {
            mQueryString = query;
            mCity = city;
        }

        public void setPageSize(int pageSize) {
            mPageSize = pageSize;
        }

        /** Pages count from 0. */
        public void setPageNum(int pageNum) {
            mPageNum = pageNum;
        }

        public void setCityLimit(boolean cityLimit) {
            mCityLimit = cityLimit;
        }

        public String getQueryString() {
            return mQueryString;
        }

        public String getCity() {
            return mCity;
        }
    }

    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    public void searchPOIAsyn() {
        // The search runs on the calling thread and only the answer is posted, whereas AMap
        // searches in the background.
        List<PoiItem> all = PlaceList.search(mQuery.mQueryString, mQuery.mCity, mQuery.mCityLimit);
        int from = Math.min(mQuery.mPageNum * mQuery.mPageSize, all.size());
        final ArrayList<PoiItem> page = new ArrayList<>(all.subList(from, Math.min(from + mQuery.mPageSize, all.size())));
        new Handler(Looper.getMainLooper()).post(() -> mListener.onPoiSearched(new PoiResult(mQuery, page), page.isEmpty() ? 1901 : 1000));
    }
}
