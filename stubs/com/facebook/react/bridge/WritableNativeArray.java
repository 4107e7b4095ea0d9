/*
 * Stand-in for React Native (com.facebook.react): the served library needs its Android native
 * libraries and a JavaScript engine, which cannot run in this JVM. Only the members this app calls.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** A plain list of JavaScript values. */
public class WritableNativeArray implements WritableArray {
    private final List<Object> mValues = new ArrayList<>();

    @Override
    public int size() {
        return mValues.size();
    }

    @Override
    public String getString(int index) {
        return (String) mValues.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mValues.get(index);
    }

    @Override
    public void pushString(String value) {
        mValues.add(value);
    }

    @Override
    public void pushMap(WritableMap value) {
        // The map is kept by reference and stays usable; React Native's native array consumes the
        // pushed map.
        mValues.add(value);
    }

    void add(Object value) {
        mValues.add(value);
    }

    List<Object> values() {
        return mValues;
    }

    @Override
    public String toString() {
        return Arguments.toJson(this).toString();
    }
}
