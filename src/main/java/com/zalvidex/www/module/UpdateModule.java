/*
 * Exposes an update checker and installer to React Native JavaScript. checkVersion and
 * checkVersionWithoutJS validate a server version record and resolve a map of flags (isNewNative,
 * apkMD5, isForceUpdate, isNewJS). updateNative downloads an APK through OSSObjectsUtil and opens
 * the system installer. Versions are compared with compareVersion against a fixed current version,
 * and checkVersion also starts a silent bundle download through updateJS when the server bundle
 * number is higher than the local baseline. Each entry point keeps its Promise in a field so that
 * later steps and download callbacks can settle it, and every path nulls that field after settling
 * it once.
 */
package com.zalvidex.www.module;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.zalvidex.www.util.FileUtils;
import com.zalvidex.www.util.OSSObjectsUtil;
import com.zalvidex.www.util.UserPreferencesUtil;
import com.zalvidex.www.util.ZipUtil;

import java.io.File;
import java.io.FilenameFilter;

public class UpdateModule extends ReactContextBaseJavaModule {

    /**
     * One log tag shared by every message in this module, including the download callbacks.
     */
    private static final String TAG = "TFN";
    private static final String ACTIVITY_NULL = "ACTIVITY_NULL";
    private static final String CONTEXT_NULL = "CONTEXT_NULL";
    /**
     * The rejection code for every updateNative failure; the readable reason goes in the message
     * instead.
     */
    private static final String ERROR_DESC = "errorDesc";

    /**
     * Used both for a null record and for any exception caught in checkVersion.
     */
    private static final String VERSION_RESULT_NULL = "VERSION_RESULT_NULL";
    private static final String VERSION_RESULT_ERROR = "VERSION_RESULT_ERROR";
    private static final String APP_TYPE_ERROR = "APP_TYPE_ERROR";
    private static final String APK_DOWNLOAD_URL_EMPTY = "APK_DOWNLOAD_URL_EMPTY";
    private static final String JSBUNDLE_URL_EMPTY = "JSBUNDLE_URL_EMPTY";

    /**
     * Set once in the constructor; used to get the OSSObjectsUtil instance and as the context that
     * starts the installer activity.
     */
    private ReactApplicationContext mContext = null;
    /**
     * Holds the promise only for the length of one synchronous checkVersion call; every exit
     * resolves or rejects it and then sets it back to null.
     */
    private Promise mCheckVersionPromise = null;
    private Promise mCheckVersionWithoutJSPromise = null;
    /**
     * Unlike the two check promises, this one outlives its call: it is settled later from the
     * download callback or from installAndAnswer, and startDownloadApk treats null as already
     * settled.
     */
    private Promise mUpdateNativePromise = null;

    public UpdateModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return "UpdateModule"; //js中使用的类名
    }

    /**
     * Every decision is made synchronously before the promise settles. The bundle download started
     * by updateJS finishes later, and its result is never reported through this promise.
     */
    @ReactMethod
    public void checkVersion(ReadableMap result, Promise promise) {
        mCheckVersionPromise = promise;

        try {
            if (result == null) {
                mCheckVersionPromise.reject(VERSION_RESULT_NULL, "version result is null");
                mCheckVersionPromise = null;
                return;
            }

            // 判断返回数据是否合法，只有合法才能处理
            if (!result.hasKey("appType")
                    || TextUtils.isEmpty(result.getString("appType"))
                    || !result.hasKey("version")
                    || TextUtils.isEmpty(result.getString("version"))
                    || !result.hasKey("minVersion")
                    || TextUtils.isEmpty(result.getString("minVersion"))
                    || !result.hasKey("jsVersion")
                    || TextUtils.isEmpty(result.getString("jsVersion"))
                    || !result.hasKey("url")
                    || TextUtils.isEmpty(result.getString("url"))
                    || !result.hasKey("description")  //这里之所以没有判空，是因为该字段也可以为空请以hasKey()为判断条件
                    || !result.hasKey("bundleUrl")
                    || TextUtils.isEmpty(result.getString("bundleUrl"))
                    || !result.hasKey("md5")
                    || TextUtils.isEmpty(result.getString("md5"))) {
                // Reached when any required key is absent or empty. description only has to exist,
                // so an empty description still passes.
                mCheckVersionPromise.reject(VERSION_RESULT_ERROR, "check version result error");
                mCheckVersionPromise = null;
                return;
            }

            // app type判断是否满足
            if (!TextUtils.equals(result.getString("appType"), "android")) {
                // The comparison is exact and case-sensitive, so a value such as "Android" is
                // rejected here.
                mCheckVersionPromise.reject(APP_TYPE_ERROR, "app type error");
                mCheckVersionPromise = null;
                return;
            }

            Log.d(TAG, "check version result::" + result.toString());

            // 取出服务器返回版本相关数据，包括：服务器方提供的版本描述md5、apkMd5、jsBundleMd5，以及apk和jsBundle版本，最小版本限制和强更版本等
            String minVersion = result.getString("minVersion");
            String version = result.getString("version");
            // This fixed string is the local version for all three comparisons below: the
            // forced-update version, the newest version and the minimum version.
            String currentVersion = "1.3.0";
            // A non-integer jsVersion throws NumberFormatException here, which lands in the catch
            // block and rejects with VERSION_RESULT_NULL.
            Integer serverJSVersion = Integer.parseInt(result.getString("jsVersion")); // 转化为整数来判断

            Log.d(TAG, "version: " + version + " minVersion: " + minVersion + " currentVersion: " + currentVersion);

            // The larger of this fixed number and the stored bundle version becomes the local
            // baseline for the bundle check.
            Integer apkJSVersion = 300;

            Integer spJSVersion = UserPreferencesUtil.getJsBundleVersion();
            // Read only for the log line below; it plays no part in any decision.
            Integer currentJSVersion = UserPreferencesUtil.getCurrentJsVersion();

            Log.d(TAG, "serverJSVersion:" + serverJSVersion + " " + "apkJSVersion: " + apkJSVersion + " spJSVersion: " + spJSVersion + " currentJSVersion: " + currentJSVersion);

            // The map starts with all four keys at their defaults, so every resolved map carries
            // all of them, even on the early forced-update return.
            WritableMap map = Arguments.createMap();
            map.putBoolean("isNewNative", false);  //apk是否有新版本
            map.putString("apkMD5", "");           //服务器提供的apk定义的md5
            map.putBoolean("isForceUpdate", false);//是否强更
            map.putBoolean("isNewJS", false);      //jsBundle是否有新版本

            String apkMD5 = "";
            String jsBundleMD5 = "";

            // An example of the split: "AAA,BBB" is lowercased to "aaa,bbb", giving apkMD5 "aaa"
            // and jsBundleMD5 "bbb". Without a comma, the whole value is taken as the bundle MD5
            // and apkMD5 stays empty.
            String md5 = result.getString("md5");
            if (!TextUtils.isEmpty(md5)) {
                md5 = md5.toLowerCase();
                if (md5.contains(",")) {
                    apkMD5 = md5.substring(0, md5.indexOf(","));
                    map.putString("apkMD5", apkMD5);
                    jsBundleMD5 = md5.substring(md5.indexOf(",") + 1);
                } else {
                    jsBundleMD5 = md5;
                }
            } else {
                Log.d(TAG, "check version result md5 is empty");
            }

            // 强制更新直接处理
            if (result.hasKey("supportMinVersion")
                    && !TextUtils.isEmpty(result.getString("supportMinVersion"))) {
                // When this version is higher than currentVersion, the method resolves at once
                // with isForceUpdate true. isNewNative and isNewJS stay false and no bundle
                // download starts. For example, "1.4" against "1.3.0" forces the update.
                String supportMinVersion = result.getString("supportMinVersion");
                if (compareVersion(currentVersion, supportMinVersion) < 0) {  //则必更新,最小版本不能低于强更版本号
                    map.putBoolean("isForceUpdate", true);
                    mCheckVersionPromise.resolve(map);
                    mCheckVersionPromise = null;
                    return;
                }
            }

            // 原生版本判断
            if (compareVersion(currentVersion, version) < 0) {
                // Set when the server version is newer; for example, "1.3.1" against "1.3.0"
                // compares as 1 then 3 equal, then 0 < 1.
                map.putBoolean("isNewNative", true);
            }

            // js版本判断：取apk内置js版本与本地热更js版本中的较大者与服务器版本比较，当前版本不低于最小版本时才下载
            if ((apkJSVersion < spJSVersion ? spJSVersion : apkJSVersion) < serverJSVersion
                    && compareVersion(currentVersion, minVersion) >= 0) {
                // 有js新版本
                map.putBoolean("isNewJS", true);
                // An example: with a stored version of 305 and a server value of 306, the baseline
                // max(300, 305) is lower, and with minVersion "1.2.0" the download starts. With
                // minVersion "1.4.0" nothing downloads even though the server bundle is newer.
                // isNewJS is set before updateJS runs and does not depend on how the download
                // ends.
                updateJS(result.getString("bundleUrl"), jsBundleMD5, serverJSVersion);
            }
            Log.d(TAG, "apkMD5:" + apkMD5);
            Log.d(TAG, "jsBundleMD5:" + jsBundleMD5);

            // 处理完毕，调回js
            mCheckVersionPromise.resolve(map);
            mCheckVersionPromise = null;

        } catch (Exception e) {
           // Catches NumberFormatException from jsVersion or from compareVersion on non-numeric
           // version parts, and reports it under VERSION_RESULT_NULL, not under
           // VERSION_RESULT_ERROR as checkVersionWithoutJS does.
           Log.d(TAG, "出错了：" + e.toString());
            mCheckVersionPromise.reject(VERSION_RESULT_NULL, e.toString());
            mCheckVersionPromise = null;
        }

    }


    // 不带JSVersion Api 关闭Js Bundle , 只开放Native Api
    @ReactMethod
    public void checkVersionWithoutJS(ReadableMap result, Promise promise) {
        // Runs the same validation and native checks as checkVersion, but never sets isNewJS and
        // never downloads a bundle. The record must still carry bundleUrl and an integer jsVersion
        // to pass.
        mCheckVersionWithoutJSPromise = promise;
        try {
            if (result == null) {
                mCheckVersionWithoutJSPromise.reject(VERSION_RESULT_NULL, "version result is null");
                mCheckVersionWithoutJSPromise = null;
                return;
            }

            // 判断返回数据是否合法，只有合法才能处理
            if (!result.hasKey("appType")
                    || TextUtils.isEmpty(result.getString("appType"))
                    || !result.hasKey("version")
                    || TextUtils.isEmpty(result.getString("version"))
                    || !result.hasKey("minVersion")
                    || TextUtils.isEmpty(result.getString("minVersion"))
                    || !result.hasKey("jsVersion")
                    || TextUtils.isEmpty(result.getString("jsVersion"))
                    || !result.hasKey("url")
                    || TextUtils.isEmpty(result.getString("url"))
                    || !result.hasKey("description")  //这里之所以没有判空，是因为该字段也可以为空请以hasKey()为判断条件
                    || !result.hasKey("bundleUrl")
                    || TextUtils.isEmpty(result.getString("bundleUrl"))
                    || !result.hasKey("md5")
                    || TextUtils.isEmpty(result.getString("md5"))) {
                mCheckVersionWithoutJSPromise.reject(VERSION_RESULT_ERROR, "check version result error");
                mCheckVersionWithoutJSPromise = null;
                return;
            }

            // app type判断是否满足
            if (!TextUtils.equals(result.getString("appType"), "android")) {
                mCheckVersionWithoutJSPromise.reject(APP_TYPE_ERROR, "app type error");
                mCheckVersionWithoutJSPromise = null;
                return;
            }

            Log.d(TAG, "check version result::" + result.toString());

            // 取出服务器返回版本相关数据，包括：服务器方提供的版本描述md5、apkMd5，以及apk版本，最小版本限制和强更版本等
            String minVersion = result.getString("minVersion");
            String version = result.getString("version");
            String currentVersion = "1.3.0";
            // jsVersion不是整数时抛出异常，按数据错误处理
            Integer.parseInt(result.getString("jsVersion"));

            Log.d(TAG, "version: " + version + " minVersion: " + minVersion + " currentVersion: " + currentVersion);

            // isNewJS is sent as false on every path of this method.
            WritableMap map = Arguments.createMap();
            map.putBoolean("isNewNative", false);  //apk是否有新版本
            map.putString("apkMD5", "");           //服务器提供的apk定义的md5
            map.putBoolean("isForceUpdate", false);//是否强更
            map.putBoolean("isNewJS", false);      //jsBundle是否有新版本

            String apkMD5 = "";

            // Only the part before the comma is kept. A value without a comma leaves apkMD5 empty,
            // so JS receives "".
            String md5 = result.getString("md5");
            if (!TextUtils.isEmpty(md5)) {
                md5 = md5.toLowerCase();
                if (md5.contains(",")) {
                    apkMD5 = md5.substring(0, md5.indexOf(","));
                    map.putString("apkMD5", apkMD5);
                }
            } else {
                Log.d(TAG, "check version result md5 is empty");
            }

            // 强制更新直接处理
            if (result.hasKey("supportMinVersion")
                    && !TextUtils.isEmpty(result.getString("supportMinVersion"))) {
                String supportMinVersion = result.getString("supportMinVersion");
                if (compareVersion(currentVersion, supportMinVersion) < 0) {  //则必更新
                    map.putBoolean("isForceUpdate", true);
                    mCheckVersionWithoutJSPromise.resolve(map);
                    mCheckVersionWithoutJSPromise = null;
                    return;
                }
            }

            // 原生版本判断
            if (compareVersion(currentVersion, version) < 0) {
                map.putBoolean("isNewNative", true);
            }


            Log.d(TAG, "apkMD5:" + apkMD5);

            // 处理完毕，调回js
            mCheckVersionWithoutJSPromise.resolve(map);
            mCheckVersionWithoutJSPromise = null;

        } catch (Exception e) {
            // Any exception, including a non-integer jsVersion or an unparsable version, is
            // reported as a data error.
            mCheckVersionWithoutJSPromise.reject(VERSION_RESULT_ERROR, e.toString());
            mCheckVersionWithoutJSPromise = null;
        }

    }


    /**
     * After checking the URL, context and activity, the method reuses an APK already at the target
     * path when its MD5 matches, and downloads otherwise. The promise resolves true once the
     * installer intent has been started. apkMD5 is compared against a lowercased local hash, and
     * the value checkVersion supplies is already lowercased.
     */
    @ReactMethod
    public void updateNative(String apkUrl, String apkMD5, Promise promise) {
        mUpdateNativePromise = promise;

        if (TextUtils.isEmpty(apkUrl)) {
            Log.e(TAG, "apk download url is empty");
            mUpdateNativePromise.reject(ERROR_DESC, "安装包下载地址为空");
            mUpdateNativePromise = null;
            return;
        }

        if (mContext == null) {
            Log.e(TAG, "context is null");
            mUpdateNativePromise.reject(ERROR_DESC, "context为空");
            mUpdateNativePromise = null;
            return;
        }

        if (getCurrentActivity() == null) {
            Log.e(TAG, "activity is null");
            mUpdateNativePromise.reject(ERROR_DESC,"activity为空");
            mUpdateNativePromise = null;
            return;
        }

        // 先判断是否已经下载过了，有则直接MD5判断
        OSSObjectsUtil oSSObject = OSSObjectsUtil.getInstance(mContext);

        String currentApkDownloadUrl = getUrlWithoutHTTP(apkUrl); // 移除http等前缀
        Log.d(TAG, "移除了http或https后的url为：" + currentApkDownloadUrl);

        Log.d(TAG, "开始下载apk了");

        // For a scheme-less value of the form bucket.host/dir/name.apk, objKey is "dir/name.apk"
        // (everything after the first slash) and bucketName is "bucket" (everything before the
        // first dot).
        String objKey = currentApkDownloadUrl.substring(currentApkDownloadUrl.indexOf("/") + 1);
        String bucketName = currentApkDownloadUrl.substring(0, currentApkDownloadUrl.indexOf("."));
        // The file name is the last segment of the object key, so a later call for the same URL
        // finds the earlier download at the same path.
        String filePath = Environment.getExternalStorageDirectory() + File.separator
                + "toobobo" + File.separator
                + objKey.substring(objKey.lastIndexOf("/") + 1);

        Log.d(TAG, "kankanlujin :" + filePath);

        // With no MD5 there is nothing to check a local copy against, so the reuse check is
        // skipped and the download always runs.
        if (TextUtils.isEmpty(apkMD5)) {
            Log.d(TAG, "要下载的APK文件服务器没有提供md5值，那么就直接去下载");
            startDownloadApk(oSSObject, objKey, bucketName, filePath, apkMD5);
        } else {
            File objFile = new File(filePath);
            if (objFile.exists()) {
                String localFileMd5 = FileUtils.getFileMD5(new File(filePath));

                Log.d(TAG, "本地的md5：" + localFileMd5.toLowerCase());

                // Only the local hash is lowercased here, so the match depends on apkMD5 already
                // being lowercase.
                if (localFileMd5.toLowerCase().equals(apkMD5)) {
                    Log.d(TAG, "MD5校验成功");
                    // 已经下载过了，验证通过，直接进行安装操作
                    installAndAnswer(filePath);
                } else {
                    Log.d(TAG, "MD5校验失败");
                    // md5校验失败，需要重新下载
                    startDownloadApk(oSSObject, objKey, bucketName, filePath, apkMD5);
                }
            } else {
                Log.d(TAG, "要下载的APK文件本地不存在，直接去下载");
                startDownloadApk(oSSObject, objKey, bucketName, filePath, apkMD5);
            }
        }
    }

    /**
     * Each failed precondition rejects the pending promise and clears it. When all pass, the
     * progress dialog and the download are started together on the UI thread.
     */
    private void startDownloadApk(final OSSObjectsUtil oSSObject, final String objKey, final String bucketName, final String filePath, String apkMD5) {
        // A null promise means this request has already been settled, so the method returns
        // without touching the dialog or the download.
        if (mUpdateNativePromise == null) {
            Log.e(TAG, "update native promise is null");
            return;
        }
        if (oSSObject == null) {
            Log.e(TAG, "oSSObject is null");
            mUpdateNativePromise.reject(ERROR_DESC, "ossObject为空");
            mUpdateNativePromise = null;
            return;
        }
        if (TextUtils.isEmpty(objKey)) {
            Log.e(TAG, "objKey is null");
            mUpdateNativePromise.reject(ERROR_DESC,"objKey为空");
            mUpdateNativePromise = null;
            return;
        }

        if (TextUtils.isEmpty(bucketName)) {
            Log.e(TAG, "bucketName is null");
            mUpdateNativePromise.reject(ERROR_DESC, "bucketName为空");
            mUpdateNativePromise = null;
            return;
        }

        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "filePath is null");
            mUpdateNativePromise.reject(ERROR_DESC, "文件下载目标路径为空");
            mUpdateNativePromise = null;
            return;
        }

        if (getCurrentActivity() == null) {
            Log.e(TAG, "currentActivity is null");
            mUpdateNativePromise.reject(ERROR_DESC, "activity为空");
            mUpdateNativePromise = null;
            return;
        }

        // The ProgressDialog has to be built and shown on the UI thread, so the cleanup and the
        // download call run inside this same runnable.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ProgressDialog progressDialog = new ProgressDialog(getCurrentActivity());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("下载中...");
                progressDialog.setIndeterminate(false);
                // Not cancelable, so the user can't close it while the download runs; only the
                // completion callback dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();

                // This cleanup targets the app's private files directory, while the APK download
                // goes to external storage, so it never removes the file being downloaded.
                String apkDir = getCurrentActivity().getFilesDir().getPath();

                File apkDirectory = new File(apkDir);


                // 清理应用私有目录中残留的apk文件
                if(apkDirectory.isDirectory()) {
                    File[] files = apkDirectory.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            return name.endsWith(".apk");
                        }
                    });
                    if( files != null && files.length > 0) {
                        for(int i= 0; i< files.length; i++) {
                            FileUtils.deleteFileSafely(files[i]);
                        }
                    }
                }




                Log.d(TAG, "download apk objkey is : " + objKey);
                // Both outcomes settle mUpdateNativePromise, either by rejecting it here or
                // through installAndAnswer.
                oSSObject.downloadFile(objKey, bucketName, filePath, apkMD5,
                        new OSSObjectsUtil.SingleDownloadListener() {
                            @Override
                            public void onSingleDownloadComplete(boolean isSuccess, String filePath) {
                                // The dialog is dismissed before the promise settles, whether the
                                // download succeeded or failed.
                                progressDismiss(progressDialog);

                                if (!isSuccess) {
                                    mUpdateNativePromise.reject(ERROR_DESC,"下载失败，请稍后重试");
                                    mUpdateNativePromise = null;
                                } else {
                                    installAndAnswer(filePath);
                                }
                            }

                            @Override
                            public void onDownloadProgress(long currentLength, long totalLength) {
                                Log.d(TAG, "apk download ::: currentLength: " + currentLength + " , totalLength: " + totalLength);
                                // The bar receives a whole percentage from getPercent, since the
                                // dialog's default maximum is 100.
                                if (progressDialog != null)
                                    progressDialog.setProgress(getPercent(currentLength, totalLength));
                            }
                        });
            }
        });

    }

    /**
     * 静默下载jsBundle.zip包
     *
     * @param jsBundleUrl jsBundle.zip包下载地址
     * @param md5         服务器提供的文件md5
     */
    private void updateJS(String jsBundleUrl, final String md5, final Integer jsVersion) {
        // A silent background step: every failed precondition is only logged and returns, and no
        // promise or flag reports the outcome.
        if (TextUtils.isEmpty(jsBundleUrl)) {
            Log.e(TAG, "jsBundle download url is empty");
            return;
        }

        if (TextUtils.isEmpty(md5)) {
            Log.e(TAG, "jsBundle md5 is empty");
            return;
        }

        if (mContext == null) {
            Log.e(TAG, "context is null");
            return;
        }

        if (getCurrentActivity() == null) {
            Log.e(TAG, "activity is null");
            return;
        }


        String currentJsBundleDownloadUrl = getUrlWithoutHTTP(jsBundleUrl); // 移除http等前缀
        Log.d(TAG, "移除了http或https后的url为：" + currentJsBundleDownloadUrl);

        // The key and bucket are split from the URL the same way as in updateNative.
        String objKey = currentJsBundleDownloadUrl.substring(currentJsBundleDownloadUrl.indexOf("/") + 1);

        String bucketName = currentJsBundleDownloadUrl.substring(0, currentJsBundleDownloadUrl.indexOf("."));

        Log.d(TAG, "jsBundle开始下载了");
        final String alreadyDownLoadFile = objKey.substring(objKey.lastIndexOf("/") + 1);

        final OSSObjectsUtil oSSObject = OSSObjectsUtil.getInstance(mContext);

        // The zip is stored in the app's private files directory under the last segment of the
        // object key.
        String zipFilePath = getCurrentActivity().getFilesDir().getAbsolutePath() + File.separator + alreadyDownLoadFile;
        Log.d(TAG, "jsbundle objkey is : " + objKey);
        oSSObject.downloadFile(objKey, bucketName, zipFilePath, md5,
                new OSSObjectsUtil.SingleDownloadListener() {
                    @Override
                    public void onSingleDownloadComplete(boolean isSuccess, String filePath) {
                        // A failed download is ignored. On success the bundle is unzipped, the zip
                        // deleted, and only then the version stored. If unzipping or deleting
                        // throws, the stored version stays old, so the next checkVersion sees the
                        // bundle as new again.
                        if (isSuccess) {
                            // 解压并记录jsbundle版本
                            try {
                                File zipFile = new File(filePath);
                                Log.d(TAG, "解压的zip文件路径：" + filePath + "    父路径：" + zipFile.getParent());
                                // Extracts into the zip's own parent directory, which is the files
                                // directory.
                                new ZipUtil().unzip(filePath, zipFile.getParent());
                                Log.d(TAG, "解压成功，开始删除zip文件");
                                FileUtils.delete(filePath);
                                UserPreferencesUtil.setJsBundleVersion(jsVersion);
                                Log.d(TAG, "删除成功");
                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }
                        }
                    }

                    @Override
                    public void onDownloadProgress(long currentLength, long totalLength) {
                        Log.d(TAG, "jsBundle download ::: currentLength: " + currentLength + " , totalLength: " + totalLength);
                    }
                });

    }

    private String getUrlWithHTTP(String representUrl) {
        if (TextUtils.isEmpty(representUrl)) {
            representUrl = null;
        } else if (!representUrl.startsWith("http://") && !representUrl.startsWith("https://")) {
            representUrl = "http://" + representUrl;
        }
        return representUrl;
    }

    private String getUrlWithoutHTTP(String representUrl) {
        if (TextUtils.isEmpty(representUrl)) {
            representUrl = null;
        } else if (representUrl.startsWith("http://")
                || representUrl.startsWith("https://")) {
            if (representUrl.startsWith("http://")) {
                representUrl = representUrl.substring(7);
            } else {
                representUrl = representUrl.substring(8);
            }
        }
        return representUrl;
    }

    /**
     * 隐藏进度条
     *
     * @param progressDialog
     */
    private void progressDismiss(ProgressDialog progressDialog) {
        // Null-tolerant, so callers can pass the dialog from any callback without a check.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * An example: 512 of 2048 bytes gives 25. A non-positive size gives 0, and a current size
     * above the total is clamped to 100.
     */
    private int getPercent(long currentSize, long totalSize) {
        if (currentSize <= 0 || totalSize <= 0) {
            return 0;
        } else if (currentSize > totalSize) {
            return 100;
        }

        // Divides in double and truncates, so 1023 of 2048 gives 49, not 50.
        return (int) ((double) currentSize / totalSize * 100);
    }

    // Numeric part by part, a missing part counting as 0: 1.10.0 is newer than 1.3.0.
    private static int compareVersion(String version, String other) {
        // Integer.parseInt throws on a part like "3-beta"; checkVersion and checkVersionWithoutJS
        // catch this in their catch blocks. "1.3" and "1.3.0" compare equal because the missing
        // part counts as 0.
        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            int otherPart = i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0;
            if (part != otherPart) {
                return Integer.compare(part, otherPart);
            }
        }
        return 0;
    }

    /**
     * Called both for a reused local APK and from the download callback. It always settles and
     * clears mUpdateNativePromise.
     */
    private void installAndAnswer(String filePath) {
        if (install(mContext, filePath)) {
            mUpdateNativePromise.resolve(true);
        } else {
            mUpdateNativePromise.reject(ERROR_DESC, "安装失败，请稍后重试");
        }
        mUpdateNativePromise = null;
    }

    /**
     * Returns false only when the file is missing, empty or not a regular file. true means the
     * installer activity was started, not that the user finished installing.
     */
    private boolean install(Context context, String filePath) {
        boolean isInstalled = true;
        File file = new File(filePath);
        if(file.length() > 0 && file.exists() && file.isFile()){
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW, fileUri);
                // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content URI. NEW_TASK
                // is needed because the context here is an application context, not an activity.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                context.startActivity(intent);
            } else {
                Uri apkUri = Uri.parse("file://" + filePath);
                Log.d(TAG, "install file uri:" + apkUri);
                Intent intent = new Intent(Intent.ACTION_VIEW, apkUri);
                intent.setDataAndType(
                        apkUri,
                        "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        }else {
            isInstalled = false;
        }
        return isInstalled;

    }
}
