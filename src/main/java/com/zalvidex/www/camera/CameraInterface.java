/*
 * Keeps the single android.hardware.Camera of the camera screen in a lazily created singleton. The
 * expected order is doOpenCamera, then doStartPreview with a SurfaceTexture, then doTakePicture
 * and, if wanted, doReTakePicture, and finally doStopCamera. While no camera is open, preview and
 * retake calls do nothing and doTakePicture throws. Every method is synchronized on the one
 * instance because calls come from both the GL rendering thread and the UI thread.
 */
package com.zalvidex.www.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import com.zalvidex.www.util.FileUtil;

import java.io.IOException;
import java.util.List;

/**
 * The one camera of the camera screen: opens it, previews on a SurfaceTexture and takes JPEG
 * photos saved through FileUtil.
 */
public class CameraInterface {
    private static final String TAG = "TFN";
    private static CameraInterface mCameraInterface;

    /**
     * Null before the first open, after a failed open and after doStopCamera.
     */
    private Camera mCamera;
    /**
     * Sensor orientation in degrees, read at open time; it rotates the preview and tags saved
     * JPEGs.
     */
    private int mOrientation;
    /**
     * Kept for the picture callback, which saves the JPEG after doTakePicture has already
     * returned.
     */
    private Context mContext;

    public static synchronized CameraInterface getInstance() {
        if (mCameraInterface == null) {
            mCameraInterface = new CameraInterface();
        }
        return mCameraInterface;
    }

    /** Opens the back camera, else the first one; a failure leaves no camera open. */
    public synchronized void doOpenCamera(Context context) {
        // Set even when a camera is already open, so the latest caller's application context is
        // used for saving.
        mContext = context.getApplicationContext();
        if (mCamera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Stays 0 when no camera faces back, so the first camera is opened instead.
        int id = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                id = i;
                break;
            }
        }
        try {
            Camera.getCameraInfo(id, info);
            mOrientation = info.orientation;
            // Camera.open throws RuntimeException when the camera is busy or unavailable; the
            // error is logged and mCamera stays null.
            mCamera = Camera.open(id);
        } catch (RuntimeException e) {
            Log.d(TAG, "open camera failed " + e);
        }
    }

    /** Starts the preview on the surface, with preview and picture sizes nearest to previewRate. */
    public synchronized void doStartPreview(SurfaceTexture surface, float previewRate) {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters params = mCamera.getParameters();
            params.setPictureFormat(ImageFormat.JPEG);
            // Picture and preview sizes come from separate supported lists, both matched to the
            // same width/height ratio.
            Camera.Size size = nearest(params.getSupportedPictureSizes(), previewRate);
            params.setPictureSize(size.width, size.height);
            size = nearest(params.getSupportedPreviewSizes(), previewRate);
            params.setPreviewSize(size.width, size.height);
            // Continuous-picture focus is set only when the device lists it; otherwise the default
            // focus mode stays.
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            params.setRotation(mOrientation);
            mCamera.setParameters(params);
            mCamera.setDisplayOrientation(mOrientation);
            // The texture must be attached before startPreview; frames then reach the
            // SurfaceTexture's frame listener.
            mCamera.setPreviewTexture(surface);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.d(TAG, "start preview failed " + e);
        }
    }

    /** Takes a JPEG photo; FileUtil.getStoragePath() gives its path once saved. */
    public synchronized void doTakePicture() {
        // Runs before the camera check, so it happens even when the call then throws.
        FileUtil.dropLastPhoto(false);
        if (mCamera == null) {
            throw new IllegalStateException("no camera open");
        }
        // The camera stops its preview after taking a picture, which is why doReTakePicture starts
        // it again.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                FileUtil.saveJpeg(mContext, data);
            }
        });
    }

    /** Deletes the last photo and previews again. */
    public synchronized void doReTakePicture() {
        FileUtil.dropLastPhoto(true);
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    public synchronized void doStopCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** The size whose width/height is nearest to rate, the largest of those alike. */
    private static Camera.Size nearest(List<Camera.Size> sizes, float rate) {
        // An empty list throws IndexOutOfBoundsException here, which doStartPreview catches.
        Camera.Size best = sizes.get(0);
        for (Camera.Size s : sizes) {
            float d = Math.abs((float) s.width / s.height - rate);
            float b = Math.abs((float) best.width / best.height - rate);
            // A size wins when its ratio is closer by more than 0.05, or within 0.05 and wider.
            // With rate 1.78 and sizes 640x480, 1280x720, 1920x1080: 640x480 starts at distance
            // 0.44, 1280x720 replaces it at about 0, then 1920x1080 ties within 0.05 and is wider,
            // so it is returned.
            if (d < b - 0.05f || (d < b + 0.05f && s.width > best.width)) {
                best = s;
            }
        }
        return best;
    }
}
