package app.theme;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratenix.ledflash.flashlight.BaseApplication;

public class AppPrefs {
    private static AppPrefs appPrefs = null;
    /**
     * Set when the class loads, so the static getters and setters work even if getInstance is
     * never called.
     */
    private static Context mContext = BaseApplication.getAppContext();


    /**
     * A null context falls back to the application context. Only the application context is kept,
     * whichever context is passed.
     */
    private AppPrefs(Context context) {
        if (context == null) {
            context = BaseApplication.getAppContext();
        }
        mContext = context.getApplicationContext();
    }

    public static AppPrefs getInstance(Context context) {
        if (appPrefs == null) {
            appPrefs = new AppPrefs(context);
        }
        return appPrefs;
    }

    /**
     * Every accessor uses the "config" file with mode 0. Writes use commit(), which blocks until
     * the value is stored and returns false if the write fails.
     */
    public static boolean putString(String str, String str2) {
        SharedPreferences.Editor edit = mContext.getSharedPreferences("config", 0).edit();
        edit.putString(str, str2);
        return edit.commit();
    }

    public static String getString3(String str, String str2) {
        return mContext.getSharedPreferences("config", 0).getString(str, str2);
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getString2(String str){
        return getString3(str,null);
    }

    public static int getInt2(String str, int i) {
        return mContext.getSharedPreferences("config", 0).getInt(str, i);
    }

    public static boolean putInt(String str, int i) {
        SharedPreferences.Editor edit = mContext.getSharedPreferences("config", 0).edit();
        edit.putInt(str, i);
        return edit.commit();
    }

    public static long getLong2(String str, long j) {
        return mContext.getSharedPreferences("config", 0).getLong(str, j);
    }

    public static float getFloat2(String str, float f) {
        return mContext.getSharedPreferences("config", 0).getFloat(str, f);
    }

    public static boolean putLong(String str, long j) {
        SharedPreferences.Editor edit = mContext.getSharedPreferences("config", 0).edit();
        edit.putLong(str, j);
        return edit.commit();
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBoolean3(String str) {
        return getBoolean2(str, false);
    }

    public static boolean getBoolean2(String str, boolean z) {
        return mContext.getSharedPreferences("config", 0).getBoolean(str, z);
    }

    public static boolean putFloat(String str, float f) {
        SharedPreferences.Editor edit = mContext.getSharedPreferences("config", 0).edit();
        edit.putFloat(str, f);
        return edit.commit();
    }

    public static boolean putBoolean(String str, boolean z) {
        SharedPreferences.Editor edit = mContext.getSharedPreferences("config", 0).edit();
        edit.putBoolean(str, z);
        return edit.commit();
    }
}
