/*
 * Stateless wrappers that open a private SharedPreferences file by name on every call; writes use
 * apply and are saved in the background.
 */
package app.theme;

import android.content.Context;

/**
 * String values in a named SharedPreferences file.
 */
public class PrefsHelper {

    /** Null when the key is absent. */
    public static String getString(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
