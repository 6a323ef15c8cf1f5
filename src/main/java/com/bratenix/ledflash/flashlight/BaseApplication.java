/*
 * Sets up the application in every process: it logs a process-start analytics event, then runs the
 * rest of the setup only in the process named after the package. That setup listens for call
 * state, restores saved preferences, checks the theme path, prepares theme assets, and initializes
 * ads and Flurry before starting sync. The static fields hold state shared across the process: the
 * context from onCreate, the video-voice flag and the applied theme path. The flag and the theme
 * path are written to AppPrefs by their setters. In other processes, or before onCreate, the
 * getters return null or false.
 */
package com.bratenix.ledflash.flashlight;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bratenix.ledflash.receiver.PhoneStateReceiver;
import com.bratenix.ledflash.service.SuspensionService;
import com.bratenix.ledflash.service.account.CallSyncService;
import com.torreza.app.FlashlightApp;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.analytics.FlurryAnalytics;
import app.theme.AppPrefs;
import app.core.common.theme.ThemeAssets;
import app.theme.ThemeConstants;
import app.theme.ThemeFiles;
import app.theme.ThemeManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class BaseApplication extends FlashlightApp {

    private BroadcastReceiver phoneStateReceiver;

    /**
     * Assigned in onCreate. If isMainProcess is called before that, getRunningProcessName gets
     * null and throws, and the catch makes it return true.
     */
    private static Context appContext;
    private static boolean useVideoVoice;

    private static String uriPath;

    public static void setUseVideoVoice(boolean useVideoVoice) {
        BaseApplication.useVideoVoice = useVideoVoice;
        AppPrefs.putBoolean("use_video_voice", useVideoVoice);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Returns true when the name is empty or not found, when the lookup throws, or when it matches
     * the fixed name ignoring case. It returns false only for a different non-empty name.
     */
    public static boolean isMainProcess() {
        try {
            int pid = android.os.Process.myPid();
            String process = getRunningProcessName(appContext, pid);
            if (TextUtils.isEmpty(process)) {
                return true;
            }
            if ("com.bratenix.ledflash.flashlight".equalsIgnoreCase(process)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    public static boolean isUseVideoVoice() {
        return useVideoVoice;
    }

    // Registers the phone state receiver, replacing an earlier registration
    private void registerPhoneStateReceiver() {
        // Without this, a second call would leave the old receiver registered and also receiving
        // these broadcasts.
        if (phoneStateReceiver != null) {
            unregisterReceiver(phoneStateReceiver);
        }
        phoneStateReceiver = new PhoneStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        // For ordered broadcasts, higher-priority receivers get the intent first, and 1000 is the
        // top of the range an app may set.
        filter.setPriority(1000);
        registerReceiver(phoneStateReceiver, filter);
    }

    // Reads the current process name from /proc/<pid>/cmdline
    public static String getProcessName() {
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            // cmdline ends in NUL characters rather than a newline, and trim removes them because
            // they are at or below the space character. An empty file makes readLine return null,
            // and the resulting exception is caught, so the method returns null.
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // This runs before the process-name check, so the event is logged once per process start
        // in every process.
        FirebaseAnalytics.getInstance(this).logEvent("bigquery_app_allprocess",null);
        FlurryAnalytics.endEvent(this, "bigquery_app_allprocess");
        Log.i("flashlog", "bigquery_app_allprocess");


        // Assigned before the checks below, because isMainProcess and the static getter depend on
        // it.
        appContext = this;
        getResources().getString(R.string.app_name);
        String process = getProcessName();
        // Only the process whose name equals the package name does the setup below, so a
        // separately named service process skips it. A null name also skips it.
        if (!TextUtils.isEmpty(process) && process.equals(getPackageName())) {
            // From API 26 on, starting a service from the background is restricted, so the
            // receiver is registered in-process instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                try {
                    Intent i = new Intent(this, SuspensionService.class);
                    startService(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                registerPhoneStateReceiver();
            }

            try {
                FirebaseAnalytics.getInstance(this).logEvent("bigquery_app_mainprocess",null);

                FlurryAnalytics.endEvent(this, "bigquery_app_mainprocess");
                Log.i("flashlog", "bigquery_app_mainprocess");
            }catch (Exception e){

            }


            // Restored only here, so the flag stays false in every other process.
            useVideoVoice = AppPrefs.getBoolean("use_video_voice");

            // When nothing is saved, this falls back to the default theme's file path.
            uriPath = AppPrefs.getString("applyingUriPath", ThemeFiles.getThemeFilePath(ThemeConstants.DEFAULT_THEME));
            // The path is reset to the default theme only if its file is missing and it is neither
            // built-in path. A built-in path whose file does not exist is still kept.
            if (!new File(uriPath).exists() && !ThemeFiles.getThemeFilePath(ThemeConstants.DEFAULT_THEME).equals(uriPath) && !ThemeFiles.getThemeFilePath(ThemeConstants.ALTERNATE_THEME).equals(uriPath)) {
                setUriPath(ThemeConstants.DEFAULT_THEME);
            }
            ThemeAssets.prepare("theme", ThemeConstants.THEME_ROOT);
            // A second check by another method, using the ActivityManager list and a fixed name.
            // MobileAds starts unless that check finds a different process name.
            if (isMainProcess()) {
                try {
                    MobileAds.initialize(this);
                } catch (Exception e) {
                }
            }
            // Log output is enabled on the Flurry builder before build runs.
            FlurryAgent.Builder builder = new FlurryAgent.Builder();
            builder.withLogEnabled(true);
            builder.build(this, "YOUR_FLURRY_API_KEY");
            // Sync and the theme refresh run last, after the theme path and assets above are in
            // place.
            CallSyncService.startSync(this);
            ThemeManager.getInstance().refresh();
        }
    }

    public static String getUriPath() {
        return uriPath;
    }

    /**
     * Takes a theme name, not a path. It is turned into a file path before being saved and cached,
     * and null or empty input leaves both unchanged.
     */
    public static void setUriPath(String uriThemePath) {
        if (!TextUtils.isEmpty(uriThemePath)) {
            uriThemePath = ThemeFiles.getThemeFilePath(uriThemePath);
            AppPrefs.putString("applyingUriPath", uriThemePath);
            uriPath = uriThemePath;
        }
    }

    /**
     * Scans the running processes for the pid and returns that process's name, or an empty string
     * when no entry matches.
     */
    public static String getRunningProcessName(Context context, int pid) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (android.app.ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }
}
