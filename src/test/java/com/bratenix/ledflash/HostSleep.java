/*
 * Replaces Robolectric's SystemClock.sleep. On the main looper it keeps the paused-clock
 * behaviour, and on any other thread it blocks for real time.
 */
package com.bratenix.ledflash;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The host's SystemClock.sleep: a background thread really sleeps, as on a device, instead of
 * pushing the paused main-looper clock on (Robolectric's default, which lets a sleeping loop such
 * as the call screen's flash blinker run the clock hours ahead). On the main thread the default stays.
 * Use with @Config(shadows = HostSleep.class).
 */
@Implements(SystemClock.class)
public class HostSleep extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        // Only the main looper's thread keeps the simulated sleep, which moves the paused clock
        // forward.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that Thread.sleep cleared, so the sleeping thread can
            // still see that it was asked to stop.
            Thread.currentThread().interrupt();
        }
    }
}
