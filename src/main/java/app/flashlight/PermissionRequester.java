/*
 * Connects each permission row of PermissionFragment to a single request path and back again. Each
 * request method first checks whether all of its permissions are already held and, if so, calls
 * the fragment's granted callback directly; otherwise it asks the system, using a fixed request
 * code. The system's answer comes back through the fragment's onRequestPermissionsResult into
 * onPermissionResult, which maps the code to the matching callback. The class holds no state
 * beyond its constant permission arrays.
 */
package app.flashlight;

import permissions.dispatcher.PermissionUtils;

/**
 * Each array is used both for the request and for the rationale check of its code, so the set that
 * is asked for is the same set that is tested.
 */
final class PermissionRequester  { private static final String[] notificationPermissions = { "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS" };
    private static final String[] cameraPermissions = { "android.permission.CAMERA" };
    private static final String[] callPermissions = new String[] { "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS" };
    private static final String[] callPermissionsApi26 = new String[] { "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS" ,
            "android.permission.ANSWER_PHONE_CALLS" };
    private static final String[] storagePermissions = new String[] { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" };

    // Request codes: 2 notification, 3 camera, 4 call, 5 call (API 26+), 6 storage
    static void onPermissionResult(PermissionFragment fragment, int requestCode, int[] grantResults)
    {
        // A code not listed below falls through the switch and does nothing.
        switch (requestCode)
        {
            case 3:
                // verifyPermissions decides whether the request succeeded. On a denial, a false
                // rationale answer leads to the settings redirect, and a true one leads to the
                // empty rationale callback.
                if (PermissionUtils.verifyPermissions(grantResults))
                {
                    fragment.onCameraGranted();
                    return;
                }
                else if(!PermissionUtils.shouldShowRequestPermissionRationale(fragment, cameraPermissions))
                {
                    fragment.onCameraRationaleCancel();
                    return;
                }
                else
                {
                    fragment.onCameraPermissionRationale();
                    return;
                }


            // Code 2 only reports success: a denial leaves the row unchanged and does not redirect
            // to settings.
            case 2:
                if(PermissionUtils.verifyPermissions(grantResults))
                {
                    fragment.onNotificationGranted();
                }
                return;


            case 4:
                if (PermissionUtils.verifyPermissions(grantResults))
                {
                    fragment.onCallGranted();
                    return;
                }
                else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, callPermissions))
                {
                    fragment.onCallRationaleCancel();
                    return;
                }
                else
                {
                    fragment.onCallPermissionRationale();
                    return;
                }

            case 5:
                if(PermissionUtils.verifyPermissions(grantResults))
                {
                    fragment.onCallGrantedApi26();
                    return;
                }
                else
                if(!PermissionUtils.shouldShowRequestPermissionRationale(fragment, callPermissionsApi26))
                {
                    fragment.onCallApi26RationaleCancel();
                    return;
                }
                else
                {
                    fragment.onCallPermissionRationaleApi26();
                    return;
                }


            case 6:
                if (PermissionUtils.verifyPermissions(grantResults))
                {
                    fragment.onStorageGranted();
                    return;
                }
                else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, storagePermissions))
                {
                    fragment.onStorageRationaleCancel();
                    return;
                }
                else
                {
                    fragment.onStoragePermissionRationale();
                    return;
                }
        }
    }

    /**
     * Example: if all four call permissions are already held, onCallGranted runs with no system
     * dialog. If any of them is missing, all four are requested under code 4, and the answer
     * arrives later through onPermissionResult.
     */
    static void requestCall(PermissionFragment fragment) {

        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), callPermissions)) {
            fragment.onCallGranted();
            return;
        }

        fragment.requestPermissions(callPermissions, 4);

    }

    /**
     * Same flow as requestCall, with ANSWER_PHONE_CALLS added to the set and code 5, so the result
     * reaches the Api26 callbacks.
     */
    static void requestCallApi26(PermissionFragment fragment)
    {
        if(PermissionUtils.hasSelfPermissions(fragment.getActivity(), callPermissionsApi26))
        {
            fragment.onCallGrantedApi26();
            return;
        }
        fragment.requestPermissions(callPermissionsApi26, 5);
    }

    static void requestCamera(PermissionFragment fragment)
    {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), cameraPermissions))
        {
            fragment.onCameraGranted();
            return;
        }
        fragment.requestPermissions(cameraPermissions, 3);
    }

    /**
     * Asks for phone-state and contacts only; the notification-listener setting cannot be
     * requested this way.
     */
    static void requestNotificationAccess(PermissionFragment fragment)
    {
        if(PermissionUtils.hasSelfPermissions(fragment.getActivity(), notificationPermissions))
        {
            fragment.onNotificationGranted();
            return;
        }
        fragment.requestPermissions(notificationPermissions,2);
    }

    static void requestStorage(PermissionFragment fragment)
    {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), storagePermissions))
        {
            fragment.onStorageGranted();
            return;

        }
        fragment.requestPermissions(storagePermissions, 6);
    }
}
