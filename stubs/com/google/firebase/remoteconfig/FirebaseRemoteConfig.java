// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase Remote Config, not
// served).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SERVER_VALUES holds what the server would send, parameter name to string value (tests fill it;
 * empty means nothing is published). fetchAndActivate copies it into the active values that
 * getString reads.
 */
public class FirebaseRemoteConfig {

    public static final Map<String, String> SERVER_VALUES = new ConcurrentHashMap<>();

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> activeValues = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** The defaults the callers pass change nothing here. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * Completes with true when the fetched values changed the active ones, false when they were
     * already active.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        // Each call copies the current server values, with no fetch interval; Firebase instead
        // serves cached values until the minimum fetch interval, twelve hours by default, has
        // passed.
        Map<String, String> fetched = new HashMap<>(SERVER_VALUES);
        boolean changed = !fetched.equals(activeValues);
        activeValues.clear();
        activeValues.putAll(fetched);
        return Tasks.forResult(changed);
    }

    /** An unset parameter reads as "". */
    public synchronized String getString(String key) {
        String value = activeValues.get(key);
        return value == null ? "" : value;
    }
}
