/*
 * Stand-in for the Alibaba Cloud push SDK: its service runs on Alibaba's servers, which cannot be
 * reached here. A notification style: keeps what it is given.
 */
package com.alibaba.sdk.android.push.notification;

public class BasicCustomPushNotification {
    private int mStatusBarDrawable;
    private boolean mServerOptionFirst;
    private boolean mBuildWhenAppInForeground;

    public void setStatusBarDrawable(int drawable) {
        mStatusBarDrawable = drawable;
    }

    public void setServerOptionFirst(boolean serverOptionFirst) {
        mServerOptionFirst = serverOptionFirst;
    }

    public void setBuildWhenAppInForeground(boolean buildWhenAppInForeground) {
        mBuildWhenAppInForeground = buildWhenAppInForeground;
    }

    public int getStatusBarDrawable() {
        return mStatusBarDrawable;
    }
}
