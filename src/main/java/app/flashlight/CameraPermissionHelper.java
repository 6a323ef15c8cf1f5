/*
 * Checks for the camera permission and either reports it as granted at once or requests it, then
 * routes the grant result back to the fragment. Request code 0 links the request to its result,
 * and results with any other code are ignored.
 */
package app.flashlight;

import permissions.dispatcher.PermissionUtils;

final class CameraPermissionHelper {
    private static final String[] CAMERA_PERMISSIONS = { "android.permission.CAMERA" };

    static void requestCameraPermission(VideoFlashFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), CAMERA_PERMISSIONS)) {
            fragment.onCameraPermissionGranted();
        } else {
            fragment.requestPermissions(CAMERA_PERMISSIONS, 0);
        }
    }

    static void onPermissionResult(VideoFlashFragment fragment, int requestCode, int[] grantResults) {
        if (requestCode == 0) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                fragment.onCameraPermissionGranted();
            } else {
                fragment.onCameraPermissionDenied();
            }
        }
    }
}
