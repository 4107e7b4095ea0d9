/*
 * Configures the application process. It gives the React Native host its list of native packages
 * and chooses the JavaScript bundle, and at startup it initializes native library loading, push
 * registration, preferences, crash reporting and the bundle location. The host's getJSBundleFile
 * reads bundleFile, which onCreate sets last, so the host must not be asked for its bundle before
 * onCreate finishes. A downloaded bundle under the app's files directory is used only when it
 * exists and the stored bundle version exceeds 300; otherwise the host falls back to the bundle
 * packaged in the APK.
 */
package com.zalvidex.www;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.BasicCustomPushNotification;
import com.alibaba.sdk.android.push.notification.CustomNotificationBuilder;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.tencent.bugly.crashreport.CrashReport;
import com.zalvidex.www.module.AMapPackage;
import com.zalvidex.www.module.AlipayPackage;
import com.zalvidex.www.module.AppDevicePackage;
import com.zalvidex.www.module.ExitPackage;
import com.zalvidex.www.module.KeyBoardPackage;
import com.zalvidex.www.module.NotificationPackage;
import com.zalvidex.www.module.OSSPackage;
import com.zalvidex.www.module.PhotoToolPackage;
import com.zalvidex.www.module.PickerViewPackage;
import com.zalvidex.www.module.SecretKeyProviderPackage;
import com.zalvidex.www.module.SplashScreenPackage;
import com.zalvidex.www.module.UpdatePackage;
import com.zalvidex.www.module.YoumengCutomEventPackage;
import com.zalvidex.www.netinfo.NetworkingPackage;
import com.zalvidex.www.util.UserPreferencesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public class MainApplication extends Application implements ReactApplication {

    /**
     * Request and result codes shared with the photo screens; CameraActivity returns
     * TAKE_PHOTO_RESULT as its result code on success and on failure alike.
     */
    public static int TAKE_PHOTO_REQUEST = 10085;
    public static int TAKE_PHOTO_RESULT = 10087;
    public static int TAKE_PHOTO_CANCELED = 10089;

    private static final String TAG = "TFN";


    /**
     * Set in onCreate and null until then.
     */
    private String bundleParentPath = null;
    private String bundlePath = null;
    private String bundleName = "index.android.bundle";
    private File bundleFile = null;



    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, the JavaScript is loaded from a bundle rather than from
            // a development server.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Every native module package the JavaScript code can call. Two of them share the
            // class name AMapPackage and are told apart by their packages.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new PickerViewPackage(),
                    new AMapPackage(),
                    new AlipayPackage(),
                    new PhotoToolPackage(),
                    new OSSPackage(),//阿里云oss
                    new SplashScreenPackage(),//启动动画
                    new com.zalvidex.www.mapView.AMapPackage(),//地图
                    new NotificationPackage(),//通知
                    new SecretKeyProviderPackage(),
                    new AppDevicePackage(),
                    new UpdatePackage(),//APP版本更新
                    new ExitPackage(),  //退出APP方法
                    new KeyBoardPackage(),
                    new NetworkingPackage(), // 自定义请求
                    new YoumengCutomEventPackage() // 友盟统计
            );
        }

        @Override
        protected String getJSMainModuleName() {
            return super.getJSMainModuleName();
        }

        @Nullable
        @Override
        protected String getJSBundleFile() {
            Log.d(TAG, "js bundle file " + bundleFile.getPath());

            // Example: with the file present and stored version 301, the file path is returned and
            // 301 is recorded as current. With stored version 300 or a missing file, the else
            // branch runs.
            if(bundleFile.exists() && UserPreferencesUtil.getJsBundleVersion() > 300){
                Log.d(TAG, "js bundle file exist and spJSVersion is larger than versionCode");
                UserPreferencesUtil.setCurrentJsVersion(UserPreferencesUtil.getJsBundleVersion());
                return bundleFile.getPath();
            }
            else {
                // The current version is reset to 300 so that it describes the packaged bundle now
                // in use.
                UserPreferencesUtil.setCurrentJsVersion(300);//强制赋值一次
                Log.d(TAG, "js bundle file does not exist or spJSVersion is not larger than versionCode, so use the apk asserts direction");
                // A null return makes the React Native host load the bundle asset packaged in the
                // APK.
                return null;
            }
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so that classes in secondary dex files can be loaded by
        // everything that runs later.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before React Native loads its native libraries.
        SoLoader.init(this, /* native exopackage */ false);

        //阿里云推送
        initCloudChannel(this);//通知

        //JS版本 init
        UserPreferencesUtil.init(this);

        //腾讯Bugly sdk
        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel("应用市场包");  //设置渠道
        // Crash reports are uploaded only from the process whose name equals the package name, or
        // when the name could not be read.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化Bugly
        Log.d(TAG, "start to init bugly");
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
        Log.d(TAG, "init bugly complete");

        //初始化bundle文件
        bundleParentPath = getFilesDir().getAbsolutePath() + File.separator + "bundle";
        // Resolves to the files directory plus bundle/index.android.bundle. The file is only
        // described here, not created.
        bundlePath = bundleParentPath + File.separator + bundleName;
        bundleFile = new File(bundlePath);
        Log.d(TAG,"app路径："+bundleParentPath);
    }

    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    private String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // The kernel's cmdline entry for the process holds its name followed by NUL
            // characters. readLine takes the whole line, and trim strips the NULs because
            // String.trim treats them as whitespace.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            // Any failure, including a missing proc entry, falls through to the null return below.
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 初始化云推送通道
     */
    private void initCloudChannel(Context applicationContext) {
        // 初始化
        PushServiceFactory.init(applicationContext);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // The outcome arrives through this callback; the custom notification style is set up only
        // after registration succeeds.
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "init cloudchannel success");
                Log.d(TAG, pushService.getDeviceId());
                /**设置自定义通知格式*/
                BasicCustomPushNotification styleNotification = new BasicCustomPushNotification();
                styleNotification.setStatusBarDrawable(R.mipmap.ic_launcher); // 设置状态栏图标
                styleNotification.setServerOptionFirst(false);
                // Notifications in this style are not built while the app is in the foreground.
                styleNotification.setBuildWhenAppInForeground(false);
                // 设置使用自定义格式
                boolean result = CustomNotificationBuilder.getInstance().setCustomNotification(1, styleNotification);
                Log.d(TAG, "设置自定义通知格式："+result);
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }
}
