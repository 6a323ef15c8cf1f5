/*
 * Sends analytics events to Firebase with one string parameter, after cutting names and values
 * down to the limits Firebase applies. A lazily created singleton keeps the first context it was
 * given and fetches the FirebaseAnalytics instance on first use. Exceptions from fetching or
 * logging are caught and dropped, so none reaches the caller of logEvent.
 */
package com.bratenix.ledflash.ad;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Firebase事件记录管理类
 */
public class FirebaseEventLogger {
    private static FirebaseAnalytics analytics;
    private static FirebaseEventLogger instance;
    private Context context;


    private FirebaseEventLogger(Context context) {
        this.context = context;
    }

    private FirebaseAnalytics getAnalytics() {
        if (analytics == null) {
            try {
                analytics = FirebaseAnalytics.getInstance(context);
            } catch (Exception e) {

            }
        }
        return analytics;
    }

    /**
     * Example: "1-a" becomes "K1-a", then "K1_a". The prefix is added before the 40-character cut,
     * so the result never exceeds 40 characters. String.replace swaps every occurrence of an
     * offending character at once. Null or empty input is returned unchanged.
     */
    private String sanitizeEventName(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return eventName;
        }
        String s = eventName;
        if (!Character.isLetter(s.charAt(0))) {
            s = "K" + s;
        }
        if (s.length() > 40) {
            s = s.substring(0, 40);
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(Character.isLetterOrDigit(c) || c == '_')) {
                s = s.replace(s.charAt(i), '_');
            }
        }
        return s;
    }

    public static FirebaseEventLogger getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseEventLogger(context);
        }
        return instance;
    }

    /**
     * 记录Firebase事件
     * @param eventName 事件名
     * @param paramKey 参数key
     * @param paramValue 参数value
     */
    public void logEvent(String eventName, String paramKey, String paramValue) {

        try {
            FirebaseAnalytics firebaseAnalytics = instance.getAnalytics();
            Bundle bundle = new Bundle();
            bundle.putString(sanitizeEventName(paramKey), sanitizeValue(paramValue));
            firebaseAnalytics.logEvent(sanitizeEventName(eventName), bundle);
        } catch (Exception e) {

        }
    }

    private String sanitizeValue(String v) {
        if (TextUtils.isEmpty(v)) {
            return v;
        }
        if (v.length() > 100) {
            return v.substring(0, 100);
        }
        return v;
    }
}
