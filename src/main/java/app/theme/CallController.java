/*
 * Static helpers that act on the ringing call through TelecomManager, check the API level first
 * and catch every failure.
 */
package app.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;

/**
 * Answers or hangs up the ringing call through TelecomManager. Answering needs API 26 and
 * ANSWER_PHONE_CALLS, hanging up API 28; without them nothing happens.
 */
@SuppressLint("MissingPermission")
public class CallController {

    public static void acceptCall(Context context) {
        // acceptRingingCall exists from API 26; below that this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A missing permission raises a SecurityException, which is caught and logged here.
            try {
                ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void endCall(Context context) {
        // endCall exists only from API 28; on older releases the call is left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
