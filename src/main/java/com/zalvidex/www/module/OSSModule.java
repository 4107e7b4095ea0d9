package com.zalvidex.www.module;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.zalvidex.www.util.OSSObjectsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Uploads local images through OSSObjectsUtil and downloads objects through it. Each completion
 * listener resolves the promise of its own call.
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
public class OSSModule extends ReactContextBaseJavaModule {
    private static final String OSS_UPLOAD_OBJECTS_EMPTY = "OSS_UPLOAD_OBJECTS_EMPTY";
    private static final String OSS_DOWNLOAD_OBJECTS_EMPTY = "OSS_DOWNLOAD_OBJECTS_EMPTY";
    private static final String FILE_LIST_EMPTY = "FILE_LIST_EMPTY";
    private static final String PATH_NOT_START_WITH_FILE = "PATH_NOT_START_WITH_FILE";
    private static final String PATH_NOT_END_WITH_PIC = "PATH_NOT_END_WITH_PIC";

    // Fetched once per module instance; each method checks it for null before calling it.
    private OSSObjectsUtil mOSSObjects = null;
    // Used only for synchronous rejections; the completion listeners resolve the promise captured
    // from their own call.
    private Promise mUploadPromise = null;
    private Promise mDownloadPromise = null;


    public OSSModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mOSSObjects = OSSObjectsUtil.getInstance(reactContext);
    }

    @Override
    public String getName() {
        return "OSSModule";
    }

    @ReactMethod
    public void downloadFiles(ReadableArray urlArray, Promise promise) {
        mDownloadPromise = promise;
        // A null or empty array rejects with FILE_LIST_EMPTY before anything is downloaded.
        if (urlArray == null || urlArray.size() <= 0) {
            mDownloadPromise.reject(FILE_LIST_EMPTY, "file list is empty");
            mDownloadPromise = null;
            return;
        }

        // Download keys are passed through unchanged, with no prefix or extension check.
        ArrayList<String> objectKeyList = new ArrayList<>();
        for (int i = 0; i < urlArray.size(); i++) {
            String objKey = urlArray.getString(i);
            objectKeyList.add(objKey);
        }

        if (mOSSObjects == null) {
            mDownloadPromise.reject(OSS_DOWNLOAD_OBJECTS_EMPTY, "ossDownloadObjects is empty");
            mDownloadPromise = null;
        } else {
            mOSSObjects.downloadFiles(objectKeyList, new OSSObjectsUtil.DownloadListener() {
                @Override
                public void onDownloadComplete(Map<String, String> coverSuccessMap, List<String> failList) {
                    // Download results keep the keys exactly as the helper reports them, with no
                    // added prefix.
                    WritableMap map = Arguments.createMap();

                    WritableMap sucMap = Arguments.createMap();
                    for (Map.Entry<String, String> mEntry : coverSuccessMap.entrySet()) {
                        sucMap.putString(mEntry.getKey(), mEntry.getValue());
                        Log.d("TFN", "success: key:" + mEntry.getKey() + "  value:" + mEntry.getValue());
                    }
                    map.putMap("successMap", sucMap);

                    WritableArray failArr = Arguments.createArray();
                    for (String fileStr : failList) {
                        failArr.pushString(fileStr);
                        Log.d("TFN", "fail::" + fileStr);
                    }
                    map.putArray("failArray", failArr);

                    // The all-done flag compares success count with requested count, e.g. 3 keys
                    // with 2 in successMap gives isAllDownload false; either way the promise is
                    // resolved, not rejected.
                    if (coverSuccessMap.size() == urlArray.size()) {
                        map.putBoolean("isAllDownload", true);
                        promise.resolve(map);
                    } else {
                        map.putBoolean("isAllDownload", false);
                        promise.resolve(map);
                    }
                    mDownloadPromise = null;
                }
            });
        }
    }

    @ReactMethod
    public void uploadFiles(ReadableArray pathArray, Promise promise) {
        // Stored so the validation steps below can reject through it and then clear it.
        mUploadPromise = promise;
        if (pathArray == null || pathArray.size() <= 0) {
            mUploadPromise.reject(FILE_LIST_EMPTY, "file list is empty");
            mUploadPromise = null;
            return;
        }

        ArrayList<String> filePathList = new ArrayList<>();
        for (int i = 0; i < pathArray.size(); i++) {
            String filePath = pathArray.getString(i);
            // Checked per path in order; the first path that lacks the scheme or one of the
            // lowercase extensions .png, .jpg or .jpeg rejects the whole call, and nothing is
            // uploaded.
            if (!filePath.startsWith("file://")) {
                mUploadPromise.reject(PATH_NOT_START_WITH_FILE, "path : " + filePath + " not start with file://");
                mUploadPromise = null;
                return;
            }
            if (!(filePath.endsWith(".png") || filePath.endsWith(".jpg") || filePath.endsWith(".jpeg"))) {
                mUploadPromise.reject(PATH_NOT_END_WITH_PIC, "path : " + filePath + " not end with png or jpg or jpeg");
                mUploadPromise = null;
                return;
            }
            String path = pathArray.getString(i).substring(7);
            filePathList.add(path);
        }

        if (mOSSObjects == null) {
            mUploadPromise.reject(OSS_UPLOAD_OBJECTS_EMPTY, "ossUploadObjects is empty");
            mUploadPromise = null;
        } else {
            mOSSObjects.uploadFiles(filePathList, new OSSObjectsUtil.UploadListener() {
                @Override
                public void onUploadComplete(Map<String, String> coverSuccessMap, List<String> coverFailList) {
                    WritableMap map = Arguments.createMap();

                    WritableMap sucMap = Arguments.createMap();
                    for (Map.Entry<String, String> mEntry : coverSuccessMap.entrySet()) {
                        // The prefix is added back so the successMap keys and failArray entries
                        // match the URIs the JS caller sent.
                        sucMap.putString("file://" + mEntry.getKey(), mEntry.getValue());
                        Log.d("TFN", "success::" + "file://" + mEntry.getKey());
                    }
                    map.putMap("successMap", sucMap);

                    WritableArray failArr = Arguments.createArray();
                    for (String fileStr : coverFailList) {
                        failArr.pushString("file://" + fileStr);
                        Log.d("TFN", "fail::" + "file://" + fileStr);
                    }
                    map.putArray("failArray", failArr);

                    // isAllUpload is true only when every submitted path appears in successMap; a
                    // partial upload still resolves, with isAllUpload false.
                    if (coverSuccessMap.size() == pathArray.size()) {
                        map.putBoolean("isAllUpload", true);
                        promise.resolve(map);
                    } else {
                        map.putBoolean("isAllUpload", false);
                        promise.resolve(map);
                    }
                    mUploadPromise = null;
                }
            });
        }
    }
}
