/*
 * Shows a non-cancelable dialog holding the launch layout and hides it on request. State is static
 * and only the last dialog is tracked. show remembers the activity weakly and builds the dialog on
 * its UI thread; hide dismisses it on the UI thread of the given or remembered activity.
 */
package com.zalvidex.www.module;

import android.app.Activity;
import android.app.Dialog;

import com.zalvidex.www.R;

import java.lang.ref.WeakReference;

/**
 * 启动页: a dialog with the launch layout over the activity until JavaScript hides it.
 */
public class SplashScreen {
    private static Dialog mSplashDialog;
    /**
     * Weak so the remembered activity can still be garbage-collected; hide(null) can use it only
     * while it is alive.
     */
    private static WeakReference<Activity> mActivity;

    public static void show(final Activity activity, final boolean fullScreen) {
        if (activity == null) {
            return;
        }
        mActivity = new WeakReference<>(activity);
        // A dialog must be created and shown on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing activity may have no usable window left, so no dialog is shown for
                // it.
                if (!activity.isFinishing()) {
                    mSplashDialog = new Dialog(activity, fullScreen
                            ? android.R.style.Theme_Material_Light_NoActionBar_Fullscreen
                            : android.R.style.Theme_Material_Light_NoActionBar);
                    mSplashDialog.setContentView(R.layout.launch_screen);
                    // The back key does not close it; only hide does.
                    mSplashDialog.setCancelable(false);
                    mSplashDialog.show();
                }
            }
        });
    }

    /**
     * 关闭启动页; with no activity, the one that showed it.
     */
    public static void hide(Activity activity) {
        if (activity == null && mActivity != null) {
            activity = mActivity.get();
        }
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSplashDialog != null && mSplashDialog.isShowing()) {
                    mSplashDialog.dismiss();
                }
                // Cleared even when the dialog was not showing, so a second hide finds nothing to
                // dismiss.
                mSplashDialog = null;
            }
        });
    }
}
