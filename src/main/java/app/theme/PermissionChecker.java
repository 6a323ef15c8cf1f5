/*
 * Two separate static helpers. One checks a fixed list of call permissions plus the answer
 * permission from API 26. The other looks up a phone number in the contacts and returns the
 * caller's photo URI, closing its cursor on every path.
 */
package app.theme;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import com.bratenix.ledflash.flashlight.BaseApplication;

import permissions.dispatcher.PermissionUtils;

/**
 * Checks for the phone permissions the call screen needs, and looks up a caller in the contacts.
 */
public class PermissionChecker {
    /**
     * Checked together; if any one is missing, isPermissionGranted returns false.
     */
    private static final String[] callPermissions = {"android.permission.CALL_PHONE",
            "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS"};

    /**
     * True when the call permissions the permission screen asks for are all held, including
     * ANSWER_PHONE_CALLS from API 26.
     */
    public static boolean isPermissionGranted() {
        Context context = BaseApplication.getAppContext();
        // ANSWER_PHONE_CALLS exists only from API 26, so it is not required on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !PermissionUtils.hasSelfPermissions(context, "android.permission.ANSWER_PHONE_CALLS")) {
            return false;
        }
        return PermissionUtils.hasSelfPermissions(context, callPermissions);
    }

    /**
     * Looks up the first contact matching the number. Never null: without a number, a match or the
     * contacts permission, the info is empty.
     */
    public static ContactInfo getContactInfo(Context context, String phoneNumber) {
        ContactInfo info = new ContactInfo();
        if (TextUtils.isEmpty(phoneNumber)) {
            return info;
        }
        Cursor cursor = null;
        try {
            // The number is added as a path segment of the filter URI, so the provider matches it
            // as a phone number; only the photo column is fetched.
            cursor = context.getContentResolver().query(
                    PhoneLookup.CONTENT_FILTER_URI.buildUpon().appendPath(phoneNumber).build(),
                    new String[]{PhoneLookup.PHOTO_URI}, null, null, null);
            // When several contacts share the number, only the first row is read.
            if (cursor != null && cursor.moveToFirst()) {
                info.headUrl = cursor.getString(0);
            }
        } catch (Exception e) {
            // Without READ_CONTACTS the query throws a SecurityException, which is caught here so
            // the empty info is returned.
            e.printStackTrace();
        } finally {
            // Closed in finally, so the cursor is released on both the normal path and the failing
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }

    public static class ContactInfo {
        private String headUrl;

        /** Content URI of the contact's photo, or null when there is none. */
        public String getHeadUrl() {
            return headUrl;
        }
    }
}
