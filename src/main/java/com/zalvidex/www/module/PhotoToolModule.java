/*
 * Exposes a React Native module named PhotoTool that checks camera availability, opens this app's
 * system settings page, launches a custom camera activity or a single-image picker, and hands the
 * resulting image back to JavaScript. Each launch stores its promise in a field, and one
 * activity-event listener, registered in the constructor, resolves it when the matching request
 * code comes back. takePhoto and selectPhoto share the single mPromise field, so a new call
 * replaces any pending one. A returned image has its original size read, is compressed and
 * renamed, then resolved as filePath, base64, width and height. Failures resolve (not reject) with
 * an errorMsg entry.
 */
package com.zalvidex.www.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.zalvidex.www.MainApplication;
import com.zalvidex.www.R;
import com.zalvidex.www.activity.CameraActivity;
import com.zalvidex.www.util.CameraPermissionUtils;
import com.zalvidex.www.util.FileUtil;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.List;

/**
 * 这个module是专门写相关拍照的module
 */
public class PhotoToolModule extends ReactContextBaseJavaModule {

    /**
     * Context used for the package name, the compressor and the picker builder.
     */
    private Context mContext;
    /**
     * Request code given to the picker, so the listener can tell picker results from camera and
     * settings results.
     */
    private static final int IMAGE_PICKER_REQUEST = 467081;
    private static final int SETTING_REQUEST_CODE = 456;

    /**
     * Set by gotoCameraSetting and kept until the settings screen returns; the listener resolves
     * it once and clears it.
     */
    private Promise mSettingPromise = null;


    public PhotoToolModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        // Registered here so that results of activities started by this module reach the listener;
        // without it no promise from takePhoto, selectPhoto or gotoCameraSetting would ever
        // resolve.
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.PhotoTool.
        return "PhotoTool";
    }

    @ReactMethod
    public void checkCameraPermission(Promise promise) {
        boolean flag = CameraPermissionUtils.isCameraCanUse();
        // Resolves with a boolean and does not reject.
        promise.resolve(flag);
    }

    /**
     * 转向设置
     */
    @ReactMethod
    public void gotoCameraSetting(Promise promise) {
        // Stored before launching so the listener can resolve it when the user comes back from
        // settings.
        mSettingPromise = promise;
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // A package: URI built from this app's package name makes the settings screen open this
        // app's detail page.
        localIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        Log.d("TFN", "开始跳了");
        getCurrentActivity().startActivityForResult(localIntent, SETTING_REQUEST_CODE);
    }

    /**
     * 拍照
     *
     * @param readableMap isClips: 是否需要裁剪
     */
    private Promise mPromise;
    @ReactMethod
    public void takePhoto(ReadableMap readableMap, Promise promise) {
        boolean isClips = false;
        // isClips defaults to false when the key is absent.
        if (readableMap.hasKey("isClips")) {
            isClips = readableMap.getBoolean("isClips");
        }

        Activity currentActivity = getCurrentActivity();
        // With no foreground activity nothing can be launched, so the call resolves at once with
        // an errorMsg map.
        if (currentActivity == null) {
            WritableMap writableMap = new WritableNativeMap();
            writableMap.putString("errorMsg", "内部错误，请稍后再试！");
            promise.resolve(writableMap);
        } else {
            // Stored before launching so the TAKE_PHOTO_REQUEST branch of the listener can resolve
            // it; this replaces any promise still pending.
            mPromise = promise;
            try {
                //调用自定义相机，控制拍照来自本程序
                Intent aIntent = new Intent(currentActivity, CameraActivity.class);

                Bundle bundle = new Bundle();
                // The crop choice reaches CameraActivity as the boolean extra "isCrop".
                bundle.putBoolean("isCrop", isClips);
                aIntent.putExtras(bundle);
                //带有返回值
                currentActivity.startActivityForResult(aIntent, MainApplication.TAKE_PHOTO_REQUEST);
            } catch (Exception e) {
                //出现异常，返回错误
                WritableMap writableMap = new WritableNativeMap();
                writableMap.putString("errorMsg", "异常错误，请稍后再试！");
                Log.d("spy", e.toString());
                mPromise.resolve(writableMap);
                // Cleared after resolving so a later activity result for this request is ignored.
                mPromise = null;
            }
        }
    }


    /**
     * 选择图片，提供裁剪
     */
    @ReactMethod
    public void selectPhoto(ReadableMap readableMap, Promise promise) {
        boolean isClips = false;
        if (readableMap != null && readableMap.hasKey("isClips")) {
            isClips = readableMap.getBoolean("isClips");
        }

        Activity currentActivity = getCurrentActivity();

        if (currentActivity == null) {
            WritableMap writableMap = new WritableNativeMap();
            writableMap.putString("errorMsg", "内部错误，请稍后再试！");
            promise.resolve(writableMap);
        } else {
            // Picker config with no camera entry; cropping follows isClips.
            ImgSelConfig mConfig = configureOption(false, isClips);
            mPromise = promise;
            try {
                // The picked image returns under IMAGE_PICKER_REQUEST.
                ImgSelActivity.startActivity(getCurrentActivity(), mConfig, IMAGE_PICKER_REQUEST);
            } catch (Exception e) {
                WritableMap writableMap = new WritableNativeMap();
                writableMap.putString("errorMsg", "内部错误，请稍后再试！");
                mPromise.resolve(writableMap);
                mPromise = null;
            }
        }
    }

    /**
     * Dispatches results by request code; the photo branches act only while mPromise is set and
     * the settings branch only while mSettingPromise is set.
     */
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {

        @Override
        public void onActivityResult(Activity activity, final int requestCode, int resultCode, final Intent data) {

            if (requestCode == IMAGE_PICKER_REQUEST) {
                if (mPromise != null) {
                    if (resultCode == Activity.RESULT_CANCELED) {
                        WritableMap writableMap = new WritableNativeMap();
                        writableMap.putString("errorMsg", "取消选择！");
                        mPromise.resolve(writableMap);
                    } else if (resultCode == Activity.RESULT_OK) {

                        // The picker returns its paths in the "result" extra; only the first is
                        // used, since the config allows one image.
                        List<String> pathList = data.getStringArrayListExtra("result");
                        Log.d("spy", String.valueOf(pathList));

                        if (pathList == null) {
                            WritableMap writableMap = new WritableNativeMap();
                            writableMap.putString("errorMsg", "未找到图片！");
                            mPromise.resolve(writableMap);
                        } else {
                            String filePath = pathList.get(0);

                            // 读取 width和height
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // inJustDecodeBounds fills only outWidth and outHeight without
                            // decoding pixels, so the reported size is that of the original file,
                            // before compression.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(filePath, options);

                            File file = new File(filePath);
                            // This early return skips the clearing at the end of the branch, so
                            // mPromise is cleared here as well.
                            if (!file.exists() || file.isDirectory()) {
                                WritableMap writableMap = new WritableNativeMap();
                                writableMap.putString("errorMsg", "未找到图片！");
                                mPromise.resolve(writableMap);
                                mPromise = null;
                                return;
                            }
                            // The file is compressed to a new file, then renamed to "PhotoT" plus
                            // the current time in milliseconds with a .jpeg extension.
                            File compressFile = Compressor.getDefault(mContext)
                                    .compressToFile(file);
                            File reNameFile = rename(compressFile, "PhotoT" + System.currentTimeMillis() + ".jpeg");

                            filePath = reNameFile.getPath();

                            // The base64 text is built from the compressed, renamed file, not from
                            // the original.
                            String base64 = FileUtil.imgToBase64(filePath, null);

                            if (base64 == null || base64.length() <= 0) {
                                WritableMap writableMap = new WritableNativeMap();
                                writableMap.putString("errorMsg", "图片未找到");
                                mPromise.resolve(writableMap);
                                return;
                            } else {
                                WritableMap writableMap = new WritableNativeMap();
                                writableMap.putString("filePath", "file://" + filePath);
                                writableMap.putString("base64", base64);
                                writableMap.putInt("width", options.outWidth);
                                writableMap.putInt("height", options.outHeight);
                                mPromise.resolve(writableMap);
                            }
                        }

                    }
                    // Cleared after every picker result, so one promise is resolved for one
                    // launch.
                    mPromise = null;
                }

            } else if (requestCode == MainApplication.TAKE_PHOTO_REQUEST) {
                if (mPromise != null) {
                    // The custom camera may report a cancel with its own TAKE_PHOTO_CANCELED code
                    // besides the standard RESULT_CANCELED.
                    if (resultCode == Activity.RESULT_CANCELED ||
                            resultCode == MainApplication.TAKE_PHOTO_CANCELED) {
                        WritableMap writableMap = new WritableNativeMap();
                        writableMap.putString("errorMsg", "取消选择！");
                        mPromise.resolve(writableMap);
                    } else if (resultCode == Activity.RESULT_OK ||
                            resultCode == MainApplication.TAKE_PHOTO_RESULT) {

                        String errMsg = "";
                        try {
                            // CameraActivity can report a failure as the "error" extra; a
                            // non-empty value is resolved as errorMsg.
                            errMsg = data.getStringExtra("error");
                        } catch (Error e) {
                            WritableMap writableMap = new WritableNativeMap();
                            writableMap.putString("errorMsg", errMsg);

                            mPromise.resolve(writableMap);
                        }

                        if (errMsg != null && errMsg.length() > 0) {
                            WritableMap writableMap = new WritableNativeMap();
                            writableMap.putString("errorMsg", errMsg);
                            mPromise.resolve(writableMap);
                            return;
                        } else {
                            // Without an error the photo path comes in the "path" extra, and the
                            // steps that follow match the picker branch.
                            String filePath = data.getStringExtra("path");
                            // 读取 width和height
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(filePath, options);

                            File file = new File(filePath);
                            if (!file.exists() || file.isDirectory()) {
                                WritableMap writableMap = new WritableNativeMap();
                                writableMap.putString("errorMsg", "未找到图片！");
                                mPromise.resolve(writableMap);
                                mPromise = null;
                                return;
                            }
                            File compressFile = Compressor.getDefault(mContext)
                                    .compressToFile(file);
                            File reNameFile = rename(compressFile, "PhotoT" + System.currentTimeMillis() + ".jpeg");

                            filePath = reNameFile.getPath();

                            String base64 = FileUtil.imgToBase64(filePath, null);

                            if (base64 == null || base64.length() <= 0) {
                                WritableMap writableMap = new WritableNativeMap();
                                writableMap.putString("errorMsg", "图片未找到");
                                mPromise.resolve(writableMap);
                                return;
                            } else {
                                WritableMap writableMap = Arguments.createMap();
                                writableMap.putString("filePath", "file://" + filePath);
                                writableMap.putInt("width", options.outWidth);
                                writableMap.putInt("height", options.outHeight);
                                writableMap.putString("base64", base64);

                                if (filePath.length() > 0) {
                                    mPromise.resolve(writableMap);
                                } else {
                                    WritableMap w = new WritableNativeMap();
                                    w.putString("errorMsg", "未找到图片！");
                                    mPromise.resolve(writableMap);
                                }
                            }

                        }

                    } else {
                        // Any other result code is resolved as a cancel.
                        WritableMap writableMap = new WritableNativeMap();
                        writableMap.putString("errorMsg", "取消选择！");
                        mPromise.resolve(writableMap);
                    }
                    // Cleared after every camera result, so a later result does not resolve the
                    // same promise again.
                    mPromise = null;
                }

            } else if (requestCode == SETTING_REQUEST_CODE) {
                if (mSettingPromise != null) {
                    // Resolves with a fresh camera check whatever result code the settings screen
                    // returns, so JavaScript learns whether the user granted access.
                    mSettingPromise.resolve(CameraPermissionUtils.isCameraCanUse());
                    mSettingPromise = null;
                }
            }

        }
    };


    /**
     * Image loader the picker uses for its previews; Glide loads each path into the given
     * ImageView.
     */
    private ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {

            Glide.with(context)
                    .load(path)
                    .into(imageView);

        }

    };

    /**
     * 配置图片相关参数
     *
     * @param isTakePhoto 是否拍照
     * @param isClips     是否截取
     */
    public ImgSelConfig configureOption(boolean isTakePhoto, boolean isClips) {

        // isTakePhoto switches the picker's camera entry and isClips switches cropping; selection
        // is limited to one image.
        ImgSelConfig config = new ImgSelConfig.Builder(mContext, loader)

                .multiSelect(false)
                .btnText("Confirm")
                .btnTextColor(Color.BLACK)
                .statusBarColor(Color.parseColor("#757575"))
                .backResId(R.mipmap.photo_return)
                .title("Images")
                .titleColor(Color.BLACK)
                .titleBgColor(Color.parseColor("#FFFFFF"))
                .allImagesText("All Images")
                .needCrop(isClips)
                .cropSize(1, 1, 200, 200)
                .maxNum(1)
                .needCamera(isTakePhoto)
                .build();
        return config;
    }

    /**
     * 修改文件名称
     */
    File rename(File file, String fileName) {
        // The new name is kept in the same directory; when it equals the current name nothing is
        // moved and the same file is returned.
        File destFile = new File(file.getParent(), fileName);
        if (!destFile.equals(file)) {
            if (destFile.exists()) {
                // An existing file with the target name is deleted first so the rename can take
                // its place.
                destFile.delete();
            }
            file.renameTo(destFile);
        }
        // destFile is returned whether or not renameTo succeeded.
        return destFile;
    }

}
