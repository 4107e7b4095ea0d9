/*
 * Stand-in for AMap search (com.amap.api.services): its answers come from AMap's servers, which this
 * JVM cannot reach; it searches the small PlaceList instead. Only the members the app calls.
 */
package com.amap.api.services.help;

public class Tip {
    private final String mName;
    private final String mAdcode;

    Tip(String name, String adcode) {
        mName = name;
        mAdcode = adcode;
    }

    public String getName() {
        return mName;
    }

    public String getAdcode() {
        return mAdcode;
    }
}
