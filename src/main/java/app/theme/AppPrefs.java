/*
 * Stores and reads string, int, long, float and boolean values by key in one private
 * SharedPreferences file named "config", through static methods that all use the static context
 * field. That field is filled from the application context when the class loads, so the static
 * accessors work without getInstance ever being called. The first getInstance call creates the
 * single instance and replaces the field with the given context's application context.
 */
package app.theme;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratenix.ledflash.flashlight.BaseApplication;

public class AppPrefs {
    private static AppPrefs appPrefs = null;
    /**
     * Filled at class load so every static accessor has a context before any instance exists.
     */
    private static Context mContext = BaseApplication.getAppContext();


    /**
     * A null argument falls back to the application's context, and either way only the application
     * context is kept, so the static field does not hold an activity or other shorter-lived
     * context.
     */
    private AppPrefs(Context context) {
        if (context == null) {
            context = BaseApplication.getAppContext();
        }
        mContext = context.getApplicationContext();
    }

    /**
     * The first call creates the instance; later calls ignore their context argument and return
     * that same object.
     */
    public static AppPrefs getInstance(Context context) {
        if (appPrefs == null) {
            appPrefs = new AppPrefs(context);
        }
        return appPrefs;
    }

    /**
     * Every accessor uses the "config" file in private mode. Writes use commit(), which blocks until
     * the value is stored and returns false if the write fails.
     */
    public static boolean putString(String key, String value) {
        SharedPreferences.Editor edit = mContext.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        return edit.commit();
    }

    public static String getString(String key, String defValue) {
        return mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * Gives null when the key has never been stored.
     */
    public static String getString(String key){
        return getString(key,null);
    }

    public static int getInt(String key, int defValue) {
        return mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static boolean putInt(String key, int value) {
        SharedPreferences.Editor edit = mContext.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        return edit.commit();
    }

    public static long getLong(String key, long defValue) {
        return mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getFloat(key, defValue);
    }

    public static boolean putLong(String key, long value) {
        SharedPreferences.Editor edit = mContext.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        edit.putLong(key, value);
        return edit.commit();
    }

    /**
     * Gives false when the key has never been stored.
     */
    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static boolean putFloat(String key, float value) {
        SharedPreferences.Editor edit = mContext.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        edit.putFloat(key, value);
        return edit.commit();
    }

    public static boolean putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = mContext.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        return edit.commit();
    }
}
