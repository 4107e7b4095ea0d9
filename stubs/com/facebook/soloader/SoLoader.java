/*
 * Stand-in for SoLoader: the served one fails under Robolectric (no nativeLibraryDir), and this
 * JVM has no Android native libraries to load.
 */
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }
}
