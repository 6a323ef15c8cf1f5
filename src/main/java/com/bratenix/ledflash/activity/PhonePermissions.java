/*
 * Checks whether a ThemePreviewActivity already holds a set of phone and contacts permissions. If
 * it does, the activity's granted callback is called right away. Otherwise the whole set is
 * requested from the system, and the answer comes back to the activity's permission-result handler
 * tagged with request code 7 or 8.
 */
package com.bratenix.ledflash.activity;

import androidx.core.app.ActivityCompat;

final class PhonePermissions {
    
    private static final String[] basePermissions =
                     {"android.permission.CALL_PHONE",
                      "android.permission.READ_PHONE_STATE",
                      "android.permission.READ_CONTACTS",
                      "android.permission.WRITE_CONTACTS"};
    
    /**
     * Holds the same four permissions as basePermissions plus ANSWER_PHONE_CALLS. Every entry must
     * already be granted before the callback runs directly.
     */
    private static final String[] answerCallPermissions =
                                    {"android.permission.CALL_PHONE",
                                     "android.permission.READ_PHONE_STATE",
                                     "android.permission.READ_CONTACTS",
                                     "android.permission.WRITE_CONTACTS",
                                     "android.permission.ANSWER_PHONE_CALLS"};
    
    static void requestAnswerCallPermissions(ThemePreviewActivity target) {
        // Request code 8 lets the activity tell this result apart from the base request, which
        // uses 7.
        if(permissions.dispatcher.PermissionUtils.hasSelfPermissions(target, answerCallPermissions))
            target.onAnswerCallPermissionsGranted();
        else
            ActivityCompat.requestPermissions(target, answerCallPermissions, 8);
    }
  
    static void requestBasePhonePermissions(ThemePreviewActivity target) {
        if(permissions.dispatcher.PermissionUtils.hasSelfPermissions(target, basePermissions))
            target.onBasePhonePermissionsGranted();
        else
            ActivityCompat.requestPermissions(target, basePermissions, 7);
    }
}
