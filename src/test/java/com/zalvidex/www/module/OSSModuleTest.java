/*
 * Checks OSSModule uploads and downloads against an OSSServer whose objects live in one temp
 * folder. The server is started once per JVM, and oss.endpoint is set before any bridge is built.
 * Transfers answer from another thread, so await() idles the main looper until the answer list
 * fills. Each test also runs two transfers at once to check that every call gets its own result.
 */
package com.zalvidex.www.module;

import static com.zalvidex.www.JS.answer;
import static com.zalvidex.www.JS.call;
import static com.zalvidex.www.JS.resolved;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.CatalystInstance;
import com.zalvidex.www.JS;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import oss.server.OSSServer;

@RunWith(RobolectricTestRunner.class)
public class OSSModuleTest {
    /**
     * Static, so all tests in the JVM share one server and folder.
     */
    private static File sObjects;

    /** The OSS server's folder; the server starts once, with the endpoint setting pointing at it. */
    public static synchronized File objects() throws Exception {
        // Synchronized lazy start: a second caller gets the same folder instead of starting
        // another server.
        if (sObjects == null) {
            sObjects = Files.createTempDirectory("oss").toFile();
            // Only the endpoint is kept; the server object itself is not stored.
            System.setProperty("oss.endpoint", new OSSServer(sObjects).getEndpoint());
        }
        return sObjects;
    }

    /** Idles the main looper until done (at most 10 s). */
    static void until(BooleanSupplier done) throws Exception {
        // At most 500 rounds of 20 ms, about 10 s. A final idle runs whatever the last check left
        // posted.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> await(List<String> answers) throws Exception {
        // Returns the same list, filled or, after the timeout, still empty.
        until(() -> !answers.isEmpty());
        return answers;
    }

    static File write(File file, String text) throws Exception {
        // Creates missing parent folders, such as the bucket and docs folders in the server's
        // tree.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Before
    public void setUp() throws Exception {
        // Ensures the server is up and the endpoint set before any test builds a bridge.
        objects();
    }

    @Test
    public void uploadPutsImagesAfterCheckingPaths() throws Exception {
        CatalystInstance bridge = JS.bridge(new OSSPackage());
        assertTrue(answer(call(bridge, "OSSModule", "uploadFiles", "[[]]"), "reject").startsWith("FILE_LIST_EMPTY "));
        assertTrue(answer(call(bridge, "OSSModule", "uploadFiles", "[['/a.png']]"), "reject").startsWith("PATH_NOT_START_WITH_FILE "));
        assertTrue(answer(call(bridge, "OSSModule", "uploadFiles", "[['file:///a.png','file:///a.gif']]"), "reject").startsWith("PATH_NOT_END_WITH_PIC "));

        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String a = "file://" + write(new File(dir, "a.png"), "png");
        String b = "file://" + write(new File(dir, "b.jpeg"), "jpeg");
        JSONObject all = resolved(await(call(bridge, "OSSModule", "uploadFiles", "[['" + a + "','" + b + "']]")));
        assertTrue(all.getBoolean("isAllUpload"));
        JSONObject keys = all.getJSONObject("successMap");
        // successMap maps each local URI to its object key, and the object's bytes land under the
        // bucket folder in the server's tree.
        assertEquals("png", read(new File(objects(), "your-bucket-name/" + keys.getString(a))));
        assertEquals("jpeg", read(new File(objects(), "your-bucket-name/" + keys.getString(b))));

        // A missing local file does not reject the call; it resolves with the URI in failArray and
        // isAllUpload false.
        JSONObject part = resolved(await(call(bridge, "OSSModule", "uploadFiles", "[['" + a + "','file:///none.jpg']]")));
        assertFalse(part.getBoolean("isAllUpload"));
        assertEquals("file:///none.jpg", part.getJSONArray("failArray").getString(0));

        // Two uploads at once: each call gets its own result.
        List<String> first = bridge.callNativeMethod("OSSModule", "uploadFiles", "[['" + a + "']]");
        List<String> second = await(bridge.callNativeMethod("OSSModule", "uploadFiles", "[['file:///none.jpg']]"));
        assertTrue(resolved(await(first)).getBoolean("isAllUpload"));
        assertFalse(resolved(second).getBoolean("isAllUpload"));
    }

    @Test
    public void downloadSavesObjectsAndReportsMissingOnes() throws Exception {
        // Written straight into the server's tree, so docs/x.txt exists as an object in the
        // bucket.
        write(new File(objects(), "your-bucket-name/docs/x.txt"), "x");
        CatalystInstance bridge = JS.bridge(new OSSPackage());
        JSONObject all = resolved(await(call(bridge, "OSSModule", "downloadFiles", "[['docs/x.txt']]")));
        assertTrue(all.getBoolean("isAllDownload"));
        // successMap maps each object key to the local path where it was saved.
        assertEquals("x", read(new File(all.getJSONObject("successMap").getString("docs/x.txt"))));

        JSONObject part = resolved(await(call(bridge, "OSSModule", "downloadFiles", "[['docs/x.txt','none.txt']]")));
        assertFalse(part.getBoolean("isAllDownload"));
        // A missing key lands in failArray, and the call still resolves.
        assertEquals("none.txt", part.getJSONArray("failArray").getString(0));

        // Two downloads at once: each call gets its own result.
        List<String> first = bridge.callNativeMethod("OSSModule", "downloadFiles", "[['docs/x.txt']]");
        List<String> second = await(bridge.callNativeMethod("OSSModule", "downloadFiles", "[['none.txt']]"));
        assertTrue(resolved(await(first)).getBoolean("isAllDownload"));
        assertFalse(resolved(second).getBoolean("isAllDownload"));
    }
}
