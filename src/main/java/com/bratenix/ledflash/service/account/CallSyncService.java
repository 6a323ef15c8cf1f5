/*
 * A service with no work of its own: startSync starts it, onStartCommand asks for a sticky
 * restart, and binding is refused.
 */
package com.bratenix.ledflash.service.account;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the app's process, and with it call detection, running: a sticky service that the system
 * restarts after killing it.
 */
public class CallSyncService extends Service {

    public static void startSync(Context context) {
        // From Android O a process started in the background (e.g. for a call broadcast) may not
        // start services; the call receiver then works without it.
        try {
            // Calling this again while the service runs reaches the same instance's
            // onStartCommand; a second instance is never created.
            context.startService(new Intent(context, CallSyncService.class));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
