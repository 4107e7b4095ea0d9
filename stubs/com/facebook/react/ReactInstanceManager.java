/*
 * Stand-in for React Native (com.facebook.react): the served library needs its Android native
 * libraries and a JavaScript engine, which cannot run in this JVM. Only the members this app calls.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the React context with every package's modules and view managers, runs the root
 * view's component from the JS bundle, and hands the host's lifecycle and activity results on.
 */
public class ReactInstanceManager {
    private final ReactApplicationContext mReactContext;
    private final String mJSBundleFile;

    ReactInstanceManager(Application application, List<ReactPackage> packages, String jsBundleFile, String jsMainModuleName) {
        mJSBundleFile = jsBundleFile;
        // The context is built here at once on the calling thread and no bundle is loaded; modules
        // and view managers are only listed on standard output, where React Native builds the
        // context in the background.
        mReactContext = new ReactApplicationContext(application);
        mReactContext.getCatalystInstance().addPackages(packages);
        List<String> modules = new ArrayList<>();
        for (NativeModule module : mReactContext.getCatalystInstance().getNativeModules()) {
            modules.add(module.getName());
        }
        List<String> viewManagers = new ArrayList<>();
        for (ViewManager viewManager : mReactContext.getCatalystInstance().getViewManagers()) {
            viewManagers.add(viewManager.getName());
        }
        System.out.println("React: bundle " + (jsBundleFile == null ? "assets://" + jsMainModuleName + ".bundle" : jsBundleFile));
        System.out.println("React: modules " + modules);
        System.out.println("React: view managers " + viewManagers);
    }

    /** The bundle file loaded; null when it is the APK's. */
    public String getJSBundleFile() {
        return mJSBundleFile;
    }

    public ReactContext getCurrentReactContext() {
        return mReactContext;
    }

    public void attachRootView(ReactRootView rootView) {
        // This only prints the component and props; no JavaScript runs, unlike React Native, which
        // starts the component in the view.
        System.out.println("React: running " + rootView.getJSModuleName() + " with launch options "
                + (rootView.getAppProperties() == null ? null : Arguments.fromBundle(rootView.getAppProperties())));
    }

    public void onHostResume(Activity activity) {
        mReactContext.onHostResume(activity);
    }

    public void onHostPause(Activity activity) {
        mReactContext.onHostPause();
    }

    public void onHostDestroy(Activity activity) {
        if (activity == mReactContext.getCurrentActivity()) {
            mReactContext.onHostDestroy();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mReactContext.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        mReactContext.onNewIntent(intent);
    }
}
