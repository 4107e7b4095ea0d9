/*
 * Checks UpdateModule's version check, JS bundle update and APK install against files laid out on
 * disk. Helpers from OSSModuleTest supply the folder, objects(), whose "updates" tree the HOST
 * URLs are fetched from, and the waits, until and await, for work the module finishes off the test
 * thread. check builds the version result passed in from JS, and checkVersion answers with flags.
 * A new JS bundle is then fetched, matched to its md5, unzipped into the app's files, and its
 * version stored in UserPreferencesUtil. updateNative starts a view intent on an APK once its md5
 * matches.
 */
package com.zalvidex.www.module;

import static com.zalvidex.www.JS.answer;
import static com.zalvidex.www.JS.call;
import static com.zalvidex.www.JS.resolved;
import static com.zalvidex.www.module.OSSModuleTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.zalvidex.www.util.FileUtils;
import com.zalvidex.www.util.UserPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UpdateModuleTest {
    /**
     * In these tests a fetch of a HOST path reads the same path under objects()'s "updates"
     * folder, e.g. HOST + "apk/a.apk" from updates/apk/a.apk.
     */
    private static final String HOST = "http://updates.example.com/";
    private final Application app = RuntimeEnvironment.getApplication();
    private CatalystInstance bridge;

    @Before
    public void setUp() throws Exception {
        objects();
        // Initialised before the module runs, since the checks compare against the JS bundle
        // version it stores.
        UserPreferencesUtil.init(app);
        ReactApplicationContext context = new ReactApplicationContext(app);
        context.getCatalystInstance().addPackages(Collections.singletonList(new UpdatePackage()));
        context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        bridge = context.getCatalystInstance();
    }

    /** A version check result; later keys in more override earlier ones. */
    private List<String> check(String method, String version, String minVersion, String jsVersion, String more) throws Exception {
        // The more text is spliced in just before the closing brace, so ",'appType':'ios'"
        // replaces android; md5 is absent unless more supplies it.
        return call(bridge, "UpdateModule", method, "[{'appType':'android','version':'" + version + "','minVersion':'" + minVersion
                + "','jsVersion':'" + jsVersion + "','url':'u','description':'','bundleUrl':'" + HOST + "js/b.zip'" + more + "}]");
    }

    private Intent install() throws Exception {
        // The install may be started off the test thread, so the test waits until one is recorded
        // before taking it.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void checkVersionRejectsBadResultsAndFlagsUpdates() throws Exception {
        // With no md5 the result is rejected as VERSION_RESULT_ERROR; an appType other than
        // android gives APP_TYPE_ERROR.
        assertTrue(answer(check("checkVersion", "1.3.0", "1.3.0", "300", ""), "reject").startsWith("VERSION_RESULT_ERROR "));
        assertTrue(answer(check("checkVersion", "1.3.0", "1.3.0", "300", ",'md5':'m','appType':'ios'"), "reject").startsWith("APP_TYPE_ERROR "));
        // supportMinVersion 1.3.1 forces the update, while 1.3.0 in the next check does not.
        assertTrue(resolved(check("checkVersion", "1.3.0", "1.3.0", "400", ",'md5':'a,b','supportMinVersion':'1.3.1'")).getBoolean("isForceUpdate"));

        String newNative = "{\"isNewNative\":true,\"apkMD5\":\"apk\",\"isForceUpdate\":false,\"isNewJS\":false}";
        // md5 holds the APK and JS hashes split on the comma, and apkMD5 is the first, lowercased
        // ("APK" gives "apk"); checkVersionWithoutJS gives the same flags even with jsVersion 400.
        assertEquals(newNative, answer(check("checkVersion", "1.4.0", "1.3.0", "300", ",'md5':'APK,JS','supportMinVersion':'1.3.0'"), "resolve"));
        assertEquals(newNative, answer(check("checkVersionWithoutJS", "1.4.0", "1.3.0", "400", ",'md5':'APK,JS'"), "resolve"));
        // Versions compare part by part as numbers, so 1.10.0 ranks above 1.3.0. As minVersion it
        // withholds the new JS, and as version it counts as new native; a string comparison would
        // rank 1.10.0 lower.
        assertFalse(resolved(check("checkVersion", "1.3.0", "1.10.0", "400", ",'md5':'a,b'")).getBoolean("isNewJS"));
        assertTrue(resolved(check("checkVersion", "1.10.0", "1.3.0", "300", ",'md5':'a,b'")).getBoolean("isNewNative"));
        assertTrue(resolved(check("checkVersionWithoutJS", "1.3.0", "1.3.0", "300", ",'md5':'a,b','supportMinVersion':'1.10.0'")).getBoolean("isForceUpdate"));
        UserPreferencesUtil.setJsBundleVersion(305);
        // A stored bundle version of 305 makes jsVersion 304 not new.
        assertFalse(resolved(check("checkVersion", "1.3.0", "1.3.0", "304", ",'md5':'a,b'")).getBoolean("isNewJS"));
    }

    @Test
    public void newJSIsDownloadedCheckedAndUnzipped() throws Exception {
        // Put where a fetch of bundleUrl, HOST + js/b.zip, reads it.
        File zip = new File(objects(), "updates/js/b.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("bundle/index.android.bundle"));
            out.write("js".getBytes());
        }
        String md5 = FileUtils.getFileMD5(zip).toUpperCase();
        // The zip's md5 goes second in the md5 field, the JS half.
        assertTrue(resolved(check("checkVersion", "1.3.0", "1.2.0", "302", ",'md5':'a," + md5 + "'")).getBoolean("isNewJS"));
        // The fetch and unzip run off the test thread, and the stored version only becomes 302
        // once they are done, so waiting on it waits for the whole update.
        until(() -> UserPreferencesUtil.getJsBundleVersion() == 302);
        // Entries unzip under the app's files folder, keeping their paths, and the fetched zip is
        // deleted afterwards.
        assertEquals("js", read(new File(app.getFilesDir(), "bundle/index.android.bundle")));
        assertFalse(new File(app.getFilesDir(), "b.zip").exists());
    }

    @Test
    public void updateNativeInstallsASavedOrDownloadedApk() throws Exception {
        // An empty url and md5 are rejected with an errorDesc message.
        assertTrue(answer(call(bridge, "UpdateModule", "updateNative", "['','']"), "reject").startsWith("errorDesc "));

        String apk = "content://com.zalvidex.www.provider/toobobo/a.apk";
        File saved = write(new File(Environment.getExternalStorageDirectory(), "toobobo/a.apk"), "saved");
        // The saved APK's md5 matches, so it is installed as it stands and the answer is already
        // there without await.
        List<String> answers = call(bridge, "UpdateModule", "updateNative", "['" + HOST + "apk/a.apk','" + FileUtils.getFileMD5(saved) + "']");
        Intent intent = install();
        assertEquals("[resolve true]", answers.toString());
        assertEquals(Intent.ACTION_VIEW + apk + "application/vnd.android.package-archive", intent.getAction() + intent.getData() + intent.getType());

        // A different md5 makes the saved copy stale: the new APK is fetched over the same saved
        // file, which then reads "new apk", and installed under the same URI.
        String md5 = FileUtils.getFileMD5(write(new File(objects(), "updates/apk/a.apk"), "new apk"));
        answers = call(bridge, "UpdateModule", "updateNative", "['" + HOST + "apk/a.apk','" + md5 + "']");
        assertEquals(apk, install().getData().toString());
        assertEquals("[resolve true]", await(answers).toString());
        // The fetch's ProgressDialog ends at 100 and is dismissed.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        assertEquals(100, dialog.getProgress());
        assertEquals("new apk", read(saved));

        // A fetched file whose md5 does not match is rejected, and no install is started.
        assertTrue(answer(await(call(bridge, "UpdateModule", "updateNative", "['" + HOST + "apk/a.apk','bad']")), "reject").startsWith("errorDesc "));
        assertNull(shadowOf(app).getNextStartedActivity());

        // An empty download can't be installed.
        md5 = FileUtils.getFileMD5(write(new File(objects(), "updates/apk/e.apk"), ""));
        // A matching md5 is not enough when the fetched file is empty.
        assertTrue(answer(await(call(bridge, "UpdateModule", "updateNative", "['" + HOST + "apk/e.apk','" + md5 + "']")), "reject").startsWith("errorDesc "));
    }
}
