/*
 * Stand-in for React Native (com.facebook.react): the served library needs its Android native
 * libraries and a JavaScript engine, which cannot run in this JVM. Only the members this app calls.
 */
package com.facebook.react;

import android.app.Application;

import java.util.List;

import javax.annotation.Nullable;

/** Holds the app's one ReactInstanceManager, made from its packages and JS bundle. */
public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            // getUseDeveloperSupport is never consulted here, unlike React Native's host, which
            // builds the manager with it.
            mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages(), getJSBundleFile(), getJSMainModuleName());
        }
        return mReactInstanceManager;
    }

    public boolean hasInstance() {
        return mReactInstanceManager != null;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    protected String getJSMainModuleName() {
        return "index.android";
    }

    /** The bundle file to load; null loads the bundle from the APK's assets. */
    @Nullable
    protected String getJSBundleFile() {
        return null;
    }
}
