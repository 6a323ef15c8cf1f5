/*
 * Turns phone-state and outgoing-call broadcasts into a small state machine kept in static fields.
 * An outgoing-call broadcast only records the number and the start time. A PHONE_STATE broadcast
 * is compared with lastState, and ringing, off-hook and idle each act when that state is entered.
 * Ringing resets the call data and opens the overlay once, and off-hook marks the call answered.
 * Idle sends the end broadcast, may open the result screen, then resets the fields for the next
 * call.
 */
package com.bratenix.ledflash.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bratenix.ledflash.activity.BackActivity;
import com.bratenix.ledflash.activity.OverLayActivity;

import app.config.AdConfigStore;
import app.theme.PermissionChecker;

/**
 * Follows the call state. Ringing opens OverLayActivity; answering and ending are passed on as
 * the local broadcasts OverLayActivity listens to; after the call BackActivity opens when the
 * incall_result_show (incoming) or outcall_result_show (outgoing) config allows it.
 * The state is static because every manifest broadcast gets a new receiver instance. Only state
 * changes are acted on, so the same broadcast reaching several registrations is handled once.
 */
public class PhoneStateReceiver extends BroadcastReceiver {
    /**
     * Starts as idle, so the first ringing or off-hook broadcast counts as a change.
     */
    private static String lastState = TelephonyManager.EXTRA_STATE_IDLE;
    /**
     * Chooses which config key gates the result screen at idle.
     */
    private static boolean incoming;
    /**
     * Stops repeated ringing broadcasts from opening the overlay twice; cleared at idle.
     */
    private static boolean overlayShown;
    private static boolean isAcceptCall;
    private static long mFirstCallTime;
    private static long mAnswerCallTime;
    private static String phoneNum;

    @Override
    public void onReceive(Context context, Intent intent) {
        // This broadcast carries no EXTRA_STATE. When it comes before off-hook, the off-hook step
        // keeps its start time, because mFirstCallTime is already non-zero then.
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            incoming = false;
            phoneNum = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            mFirstCallTime = System.currentTimeMillis();
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if (state == null) {
            return;
        }
        // changed and previous are taken before lastState is overwritten, because the transitions
        // below need both.
        boolean changed = !state.equals(lastState);
        String previous = lastState;
        lastState = state;

        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            if (changed) {
                // Entering ringing starts a new call: earlier flags and the number are cleared,
                // and the ring time becomes the call's start.
                incoming = true;
                overlayShown = false;
                isAcceptCall = false;
                mFirstCallTime = System.currentTimeMillis();
                phoneNum = null;
            }
            // The first ringing broadcast opens the screen, with or without a number; a number
            // that comes with a later one updates the open screen.
            if (!TextUtils.isEmpty(number)) {
                phoneNum = number;
            }
            if (!overlayShown) {
                overlayShown = true;
                Intent overlay = new Intent(context, OverLayActivity.class);
                overlay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // number is the raw extra and may be null on the first broadcast; the overlay then
                // opens without a number, and the photo lookup returns empty info.
                overlay.putExtra("phoneNum", number);
                overlay.putExtra("mFirstCallTime", mFirstCallTime);
                overlay.putExtra("phoneName", OverLayActivity.queryContactName(context, number));
                overlay.putExtra("phonePhoto", PermissionChecker.getContactInfo(context, number).getHeadUrl());
                context.startActivity(overlay);
            } else if (!TextUtils.isEmpty(number)) {
                Intent refresh = new Intent("ACTION_REFRESH_PHONE_DATA");
                refresh.putExtra("phoneNum", number);
                LocalBroadcastManager.getInstance(context).sendBroadcast(refresh);
            }
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            // Repeated off-hook broadcasts are ignored, so mAnswerCallTime keeps the time of the
            // first answer.
            if (!changed) {
                return;
            }
            // From idle this is an outgoing call, which counts from when it went off hook.
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(previous)) {
                incoming = false;
                if (mFirstCallTime == 0) {
                    mFirstCallTime = System.currentTimeMillis();
                }
            }
            if (!TextUtils.isEmpty(number)) {
                phoneNum = number;
            }
            // Off-hook from ringing means the incoming call was answered; an outgoing call that
            // reaches off-hook from idle is marked accepted too.
            isAcceptCall = true;
            mAnswerCallTime = System.currentTimeMillis();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_OFFHOOK_CALL"));
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            if (!changed) {
                return;
            }
            // Example: a call that rang at t, was answered at t+5 s and ended at t+65 s passes
            // start, answer and end times of t, t+5000 and t+65000 ms; a call never answered
            // passes mAnswerCallTime 0.
            long mEndCallTime = System.currentTimeMillis();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_END_CALL"));
            // incoming stays true from ringing unless an outgoing broadcast or an off-hook from
            // idle set it to false.
            String key = incoming ? "incall_result_show" : "outcall_result_show";
            if (AdConfigStore.getInstance().isEnabled(context, key)) {
                Intent back = new Intent(context, BackActivity.class);
                back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                back.putExtra("isAcceptCall", isAcceptCall);
                back.putExtra("mFirstCallTime", mFirstCallTime);
                back.putExtra("mAnswerCallTime", mAnswerCallTime);
                back.putExtra("mEndCallTime", mEndCallTime);
                back.putExtra("phoneNum", phoneNum);
                context.startActivity(back);
            }
            // Reset after the result screen has its extras, so the next call starts from zero;
            // phoneNum and incoming are left as they are.
            mFirstCallTime = 0;
            mAnswerCallTime = 0;
            isAcceptCall = false;
            overlayShown = false;
        }
    }
}
