/*
 * Reads the app's label and version name from the package manager, and searches the activity
 * manager's task list for a task whose top or base activity belongs to a given package. All
 * methods are static and keep no state, so every call queries the system anew.
 */
package com.zalvidex.www.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.List;

/**
 * App details from the package manager, and whether a task of a package is running.
 */
public class AppUtil {
    private static final String TAG = "TFN";

    /**
     * 获取应用名称
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return packageManager.getApplicationLabel(applicationInfo).toString();
    }

    /**
     * 获取应用版本名称
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "package not found: " + e.getMessage());
            // An empty string rather than null marks an unknown version, so callers can use the
            // result without a null check.
            return "";
        }
    }

    /**
     * 判断应用是否有任务在运行
     */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 tasks are inspected; a matching task beyond that count is not found, and a
        // null list counts as nothing running.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100);
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo task : tasks) {
            // Both ends of each task are compared, so a task whose base is the package counts even
            // when another package's activity is on top, and the reverse.
            if ((task.topActivity != null && packageName.equals(task.topActivity.getPackageName()))
                    || (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName()))) {
                return true;
            }
        }
        return false;
    }
}
