/*
 * A started, unbound service that only logs when it is started and asks the system to recreate it
 * after it is killed.
 */
package com.zalvidex.www.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 保活服务: a started service that asks the system to restart it when killed.
 */
public class KeepLiveService extends Service {
    private static final String TAG = "TFN";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "KeepLiveService started");
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be started.
        return null;
    }
}
