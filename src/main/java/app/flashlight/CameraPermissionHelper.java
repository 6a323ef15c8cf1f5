package app.flashlight;

import permissions.dispatcher.PermissionUtils;

/**
 * Request code 0 pairs the request with its result; onPermissionResult ignores other codes.
 */
final class CameraPermissionHelper {
    private static final String[] CAMERA_PERMISSIONS = { "android.permission.CAMERA" };

    static void requestCameraPermission(VideoFlashFragment activity) {
        // When already granted, no dialog is shown and the action runs at once.
        if (PermissionUtils.hasSelfPermissions(activity.getActivity(), CAMERA_PERMISSIONS)) {
            activity.onCameraPermissionGranted();
        } else {
            activity.requestPermissions(CAMERA_PERMISSIONS, 0);
        }
    }

    static void onPermissionResult(VideoFlashFragment activity, int requestCode, int[] grantResults) {
        if (requestCode == 0) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.onCameraPermissionGranted();
            } else {
                activity.onCameraPermissionDenied();
            }
        }
    }
}
