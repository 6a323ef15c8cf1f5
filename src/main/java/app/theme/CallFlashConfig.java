/*
 * One permission check that decides whether call flashing can run, using the application context
 * from BaseApplication.
 */
package app.theme;

import com.bratenix.ledflash.flashlight.BaseApplication;

import permissions.dispatcher.PermissionUtils;

/**
 * Whether the call flash can follow incoming calls.
 */
public class CallFlashConfig {

    /**
     * True when the phone state and contacts permissions the call notification needs are held;
     * notification access is checked by the callers.
     */
    public static boolean isEnabled() {
        // Both permissions must be held; if either one is missing the result is false.
        return PermissionUtils.hasSelfPermissions(BaseApplication.getAppContext(),
                "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS");
    }
}
