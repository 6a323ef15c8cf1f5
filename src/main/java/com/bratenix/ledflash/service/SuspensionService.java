/*
 * Registers a PhoneStateReceiver from code in onCreate and unregisters it in onDestroy, so call
 * broadcasts reach it only while the service is alive. onStartCommand does no work beyond asking
 * to be restarted.
 */
package com.bratenix.ledflash.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.bratenix.ledflash.receiver.PhoneStateReceiver;

/**
 * Started by BaseApplication before Android O. While it runs, PhoneStateReceiver stays registered
 * for the call broadcasts; it is restarted by the system after being killed (START_STICKY).
 */
public class SuspensionService extends Service {
    private PhoneStateReceiver phoneStateReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        phoneStateReceiver = new PhoneStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        // The priority only matters for ordered broadcasts such as NEW_OUTGOING_CALL, where it
        // places this receiver among the first to get them.
        filter.setPriority(1000);
        // This instance and any receiver declared in the manifest share the receiver's static call
        // state.
        registerReceiver(phoneStateReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Matches the registerReceiver in onCreate, so the receiver is not leaked after the
        // service ends.
        unregisterReceiver(phoneStateReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound; returning null refuses binding.
        return null;
    }
}
