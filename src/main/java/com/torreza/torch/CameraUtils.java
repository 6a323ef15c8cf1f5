/*
 * Static helpers for the camera2 API: fetching the system camera manager and picking the first
 * back-facing camera that reports a flash unit.
 */
package com.torreza.torch;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.os.Build;

public final class CameraUtils {
    /**
     * Returns the first listed camera id whose characteristics report flash available and a
     * back-facing lens; returns null for a null manager, when none matches, or when reading the
     * list or characteristics throws CameraAccessException.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String findFlashCameraId(CameraManager cameraManager) {
        if (cameraManager != null) {
            try {
                // Cameras are checked in the order getCameraIdList returns them, so when several
                // back cameras have a flash the earliest id wins.
                for (String cameraId : cameraManager.getCameraIdList()) {
                    CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                    Boolean isFlashAvailable = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    Integer lensDirection = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                    // continue searching if current camera does not have flash
                    if (isFlashAvailable == null || !isFlashAvailable) {
                        continue;
                    }
                    // continue searching if current camera is not a back camera
                    if (lensDirection == null || lensDirection != CameraMetadata.LENS_FACING_BACK) {
                        continue;
                    }
                    return cameraId;
                }
                return null;
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Casts the CAMERA_SERVICE system service; requires a non-null context.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static CameraManager getCameraManager(Context context) {
        return (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }
}
