/*
 * Drives the PhotoTool native module through a bridge under Robolectric, playing both the module's
 * caller and the screens it opens. Each test calls a module method and takes the activity the
 * module started on the host for a result. It then builds that activity from the same intent,
 * clicks its views, and hands the activity's result back through the context's onActivityResult,
 * after which the answers list holds the resolved photo or error message. The camera singleton and
 * the shadow camera list are shared across tests, so setUp empties both before each one.
 */
package com.zalvidex.www.module;

import static com.zalvidex.www.JS.call;
import static com.zalvidex.www.JS.resolved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.zalvidex.www.MainApplication;
import com.zalvidex.www.R;
import com.zalvidex.www.activity.CameraActivity;
import com.zalvidex.www.camera.CameraInterface;
import com.zalvidex.www.camera.preview.CameraGLSurfaceView;
import com.zalvidex.www.util.FileUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PhotoToolModuleTest {
    /**
     * Serves as both the module's context and the source of its bridge; results reach the module
     * only through this context's onActivityResult, as answer does.
     */
    private final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    private final CatalystInstance bridge = context.getCatalystInstance();
    /**
     * The activity the module starts its screens from; every started intent is read back from its
     * shadow, which only works once onHostResume has made it current.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() {
        // Registers the package whose module the calls below reach by the name PhotoTool.
        bridge.addPackages(Arrays.asList(new PhotoToolPackage()));
        context.onHostResume(host);
        // With no camera info the shadow reports no camera, so checkCameraPermission resolves
        // false and a shot fails until a test or camera(..., true) adds one.
        ShadowCamera.clearCameraInfo();
        // CameraInterface is a singleton, so a camera left open by an earlier test would otherwise
        // still be open here.
        CameraInterface.getInstance().doStopCamera();
    }

    /** The camera screen started, its preview up (the GL thread's call) when asked. */
    private CameraActivity camera(boolean crop, boolean preview) {
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MainApplication.TAKE_PHOTO_REQUEST, started.requestCode);
        // The default is the opposite of crop, so a missing extra fails either way: asking for
        // crop true with no extra reads false.
        assertEquals(crop, started.intent.getBooleanExtra("isCrop", !crop));
        // Built from the module's own intent, so the screen sees exactly the extras the module
        // set.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        if (preview) {
            // The info is added before onSurfaceCreated so the preview finds a camera; when it is
            // left out, the shot fails, as takePhotoFailuresAndCancel expects.
            ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
            ((CameraGLSurfaceView) camera.findViewById(R.id.camera_textureview)).onSurfaceCreated(null, null);
        }
        return camera;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void picture(File file) throws Exception {
        // A black 40 by 30 JPEG, the size assertPhoto is then asked to find in the answer.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    /** The answer: the compressed copy, its Base64 and the picture's size. */
    private static void assertPhoto(List<String> answers, int width, int height) throws Exception {
        JSONObject photo = resolved(answers);
        String path = photo.getString("filePath");
        assertTrue(path, path.matches("file:///.*/PhotoT\\d+\\.jpeg"));
        assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(new File(path.substring(7)).toPath())),
                photo.getString("base64"));
        assertEquals(width, photo.getInt("width"));
        assertEquals(height, photo.getInt("height"));
    }

    private void answer(int requestCode, Activity activity) {
        // Plays the framework: the result code and intent the test activity left are delivered to
        // the module under the given request code, as if the host had received them.
        context.onActivityResult(host, requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    @Test
    public void cameraPermissionIsCheckedAgainAfterTheSettings() throws Exception {
        // No camera is registered yet, so the check resolves false.
        assertEquals("[resolve false]", call(bridge, "PhotoTool", "checkCameraPermission", "[]").toString());
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        List<String> answers = call(bridge, "PhotoTool", "gotoCameraSetting", "[]");
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(456, started.requestCode);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started.intent.getAction());
        assertEquals("package:com.zalvidex.www", started.intent.getDataString());
        // Nothing is answered while the settings screen is open; the promise waits for its result.
        assertTrue(answers.isEmpty());
        context.onActivityResult(host, 456, Activity.RESULT_CANCELED, null);
        // The result code is not what decides: RESULT_CANCELED still resolves true, because the
        // answer comes from checking again on return, and a camera was added in between.
        assertEquals("[resolve true]", answers.toString());
    }

    @Test
    public void takePhotoShootsRetakesAndSendsThePhoto() throws Exception {
        List<String> answers = call(bridge, "PhotoTool", "takePhoto", "[{\"isClips\":false}]");
        CameraActivity camera = camera(false, true);
        // The first shot writes its file at FileUtil.getStoragePath() and hides the shooting
        // controls.
        click(camera, R.id.img_camera);
        File first = new File(FileUtil.getStoragePath());
        assertTrue(first.exists());
        assertEquals(View.GONE, camera.findViewById(R.id.layout_camera).getVisibility());
        // Retaking deletes that file and brings the controls back.
        click(camera, R.id.img_remake);
        assertFalse(first.exists());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.layout_camera).getVisibility());
        click(camera, R.id.img_camera);
        picture(new File(FileUtil.getStoragePath())); // the shadow camera's JPEG is empty
        // Confirming returns the last shot's path as the "path" extra; forwarding it resolves the
        // answers with that picture, hence the 40 by 30 size checked below.
        click(camera, R.id.img_ok);

        assertEquals(FileUtil.getStoragePath(), shadowOf(camera).getResultIntent().getStringExtra("path"));
        answer(MainApplication.TAKE_PHOTO_REQUEST, camera);
        assertPhoto(answers, 40, 30);
    }

    @Test
    public void takePhotoWithClipsSendsTheCroppedPhoto() throws Exception {
        // The answer is not checked; this test follows only the crop hand-off inside
        // CameraActivity.
        call(bridge, "PhotoTool", "takePhoto", "[{\"isClips\":true}]");
        CameraActivity camera = camera(true, true);
        click(camera, R.id.img_camera);
        click(camera, R.id.img_ok);

        // With isCrop set, confirming starts the system crop action instead of finishing the
        // screen.
        IntentForResult crop = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(camera).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        // A cancelled crop leaves the camera screen running; only RESULT_OK finishes it with
        // TAKE_PHOTO_RESULT and the crop output's path.
        assertFalse(camera.isFinishing());
        shadowOf(camera).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertEquals(MainApplication.TAKE_PHOTO_RESULT, shadowOf(camera).getResultCode());
        assertEquals(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(),
                shadowOf(camera).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void takePhotoFailuresAndCancel() throws Exception {
        // Empty options: a missing isClips means no crop, as camera(false, ...) checks, and no
        // preview means no camera.
        List<String> answers = call(bridge, "PhotoTool", "takePhoto", "[{}]");
        CameraActivity camera = camera(false, false);
        click(camera, R.id.img_camera);
        assertEquals("拍照失败，请返回后重试", ShadowToast.getTextOfLatestToast());
        // The failed shot keeps the confirm layout hidden, yet img_ok is clicked anyway:
        // performClick fires on a GONE view, and the module then reports that saving failed.
        assertEquals(View.GONE, camera.findViewById(R.id.layout_ok).getVisibility());
        click(camera, R.id.img_ok);
        answer(MainApplication.TAKE_PHOTO_REQUEST, camera);
        assertEquals("图片保存失败，请检查文件资源再试", resolved(answers).getString("errorMsg"));

        answers = call(bridge, "PhotoTool", "takePhoto", "[{}]");
        camera = camera(false, false);
        // Leaving through return_frame gives a result that the module answers with the cancel
        // message.
        click(camera, R.id.return_frame);
        answer(MainApplication.TAKE_PHOTO_REQUEST, camera);
        // A later result on the same request does not change the answer already given; resolved
        // still reads the cancel message.
        context.onActivityResult(host, MainApplication.TAKE_PHOTO_REQUEST, MainApplication.TAKE_PHOTO_RESULT, new Intent().putExtra("path", "/x.jpg"));
        assertEquals("取消选择！", resolved(answers).getString("errorMsg"));

        // With the host destroyed there is no current activity, so both methods resolve the
        // internal-error message at once instead of starting a screen.
        context.onHostDestroy();
        assertEquals("内部错误，请稍后再试！", resolved(call(bridge, "PhotoTool", "takePhoto", "[{}]")).getString("errorMsg"));
        assertEquals("内部错误，请稍后再试！", resolved(call(bridge, "PhotoTool", "selectPhoto", "[{}]")).getString("errorMsg"));
    }

    @Test
    public void selectPhotoSendsThePickedPhotoCropped() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "p.jpg");
        // The provider picks the new image's file path; reading its DATA column back and writing a
        // real JPEG there gives the picker's grid one item backed by a readable file.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Cursor row = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File file = new File(row.getString(0));
        file.getParentFile().mkdirs();
        picture(file);

        List<String> answers = call(bridge, "PhotoTool", "selectPhoto", "[{\"isClips\":true}]");
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(467081, started.requestCode);
        ImgSelActivity picker = Robolectric.buildActivity(ImgSelActivity.class, started.intent).setup().get();
        // The content view's first child is the picker's root layout, and its third child is the
        // grid; clicking position 0 picks the only image.
        ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) screen.getChildAt(2)).performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        answer(467081, picker);
        // isClips gives a 200 by 200 answer, although the picked picture is 40 by 30.
        assertPhoto(answers, 200, 200);
        // The picked original stays in place; only a copy is answered.
        assertTrue(file.exists());

        answers = call(bridge, "PhotoTool", "selectPhoto", "[{}]");
        context.onActivityResult(host, 467081, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList("/no/such.jpg"))));
        // A result naming a missing file resolves the not-found message rather than failing the
        // call.
        assertEquals("未找到图片！", resolved(answers).getString("errorMsg"));

        answers = call(bridge, "PhotoTool", "selectPhoto", "[{}]");
        context.onActivityResult(host, 467081, Activity.RESULT_CANCELED, null);
        // A cancel with no intent resolves the cancel message.
        assertEquals("取消选择！", resolved(answers).getString("errorMsg"));
    }
}
