/*
 * Stand-in for React Native (com.facebook.react): the served library needs its Android native
 * libraries and a JavaScript engine, which cannot run in this JVM. Only the members this app calls.
 */
package com.facebook.react.bridge;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableNativeMap map = new WritableNativeMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Values other than bundles and numbers are kept as they are, whereas React Native
            // converts lists and arrays to arrays and rejects types it cannot convert.
            map.values().put(key, value instanceof Bundle ? fromBundle((Bundle) value)
                    : value instanceof Number ? ((Number) value).doubleValue() : value);
        }
        return map;
    }

    /** The JSON form in which a value reaches JavaScript. */
    public static Object toJson(Object value) {
        try {
            if (value instanceof WritableNativeMap) {
                JSONObject json = new JSONObject();
                for (Map.Entry<String, Object> entry : ((WritableNativeMap) value).values().entrySet()) {
                    json.put(entry.getKey(), toJson(entry.getValue()));
                }
                return json;
            }
            if (value instanceof WritableNativeArray || value instanceof Object[]) {
                JSONArray json = new JSONArray();
                List<Object> values = value instanceof Object[] ? Arrays.asList((Object[]) value)
                        : ((WritableNativeArray) value).values();
                for (Object item : values) {
                    json.put(toJson(item));
                }
                return json;
            }
            return value == null ? JSONObject.NULL : value;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A JSON value as JavaScript hands it to native code: objects and arrays become readables. */
    public static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            WritableNativeMap map = new WritableNativeMap();
            JSONObject object = (JSONObject) json;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.values().put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            WritableNativeArray array = new WritableNativeArray();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                array.add(fromJson(((JSONArray) json).get(i)));
            }
            return array;
        }
        if (json instanceof Number) {
            return ((Number) json).doubleValue();
        }
        return json == JSONObject.NULL ? null : json;
    }
}
