/*
 * Static holder of one SharedPreferences handle. init must run before getBoolean, because prefs is
 * null until then and the read would throw a NullPointerException.
 */
package com.bratenix.ledflash.receiver;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the settings page's preferences ("config", written through AppPrefs) from call screens.
 * MODE_MULTI_PROCESS makes every init reload the file, so a value saved since the last read is
 * seen.
 */
public class RemotePrefs {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
    }

    public static boolean getBoolean(String key, boolean def) {
        // Returns def when the key was never written.
        return prefs.getBoolean(key, def);
    }
}
