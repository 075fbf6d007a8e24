/*
 * Finds the sensor orientation of the first front camera through the legacy Camera API.
 */
package com.meldatra.tmyl.utils;

import android.hardware.Camera;

public class CameraUtils {

    // 前置摄像头的旋转角度，没有前置摄像头时为270
    @SuppressWarnings("deprecation")
    public static int getFrontCameraOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return info.orientation;
            }
        }
        // Reached only when no camera reports facing front, including a device with zero cameras.
        return 270;
    }
}
