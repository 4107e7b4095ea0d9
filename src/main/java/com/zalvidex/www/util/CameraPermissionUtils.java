/*
 * Probes camera availability by briefly opening and releasing the first camera.
 */
package com.zalvidex.www.util;

import android.hardware.Camera;
import android.util.Log;

public class CameraPermissionUtils {

    /**
     * Whether a camera can be opened: false when the device has none, or when opening fails
     * (no permission, or the camera is busy).
     */
    public static boolean isCameraCanUse() {
        if (Camera.getNumberOfCameras() == 0) {
            return false;
        }
        try {
            // Camera 0 is released at once, so the probe leaves it free for real use; a failure to
            // open surfaces as a RuntimeException.
            Camera camera = Camera.open(0);
            camera.release();
            return true;
        } catch (RuntimeException e) {
            Log.d("TFN", "camera can not open " + e);
            return false;
        }
    }
}
