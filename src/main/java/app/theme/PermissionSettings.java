/*
 * One helper that opens the system settings page with the details of the current package.
 */
package app.theme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system settings page of this app, where its permissions can be granted.
 */
public class PermissionSettings {

    /**
     * Started as a new task, since callers pass the application context.
     */
    public static void openAppSettings(Context context) {
        // The URI package:<packageName> selects which app's details page opens.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
