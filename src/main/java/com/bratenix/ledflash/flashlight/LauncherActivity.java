/*
 * Splash screen that preloads ads and logs launch and activity analytics. It also shows the
 * agreement text with a tappable policy link. After 2.5 seconds it moves to MainActivity, first
 * showing the launch interstitial if that is enabled and already loaded. The delayed runnable
 * reads launchAdShown and mainIntent, both set earlier in onCreate. When the ad is shown,
 * navigation waits for the ad's close callback.
 */
package com.bratenix.ledflash.flashlight;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratenix.ledflash.ad.AdManager;
import com.bratenix.ledflash.ad.config.InterstitialAdManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.analytics.AppRateUtils;
import app.analytics.FlurryAnalytics;
import app.analytics.RatePrefs;
import app.analytics.RateTimeUtils;
import app.config.AdConfigStore;
import app.theme.AppPrefs;

import java.util.HashMap;
import java.util.Map;

public class LauncherActivity extends AppCompatActivity {


    private Intent mainIntent;
    private TextView privacyText;

    private String agreementText = "By using the functions of the app,you are agreeing to Color Call's\n";
    private String termsText = " Terms pf Service and Privacy Policy";

    /**
     * True only when the launch_ad_show config is enabled. The delayed runnable uses it to decide
     * whether to try the ad.
     */
    private boolean launchAdShown = false;
    private final Handler handler = new Handler();
    /**
     * SINGLE_TOP reuses a MainActivity that is already at the top of the task. finish removes the
     * splash, so Back does not return to it.
     */
    private void launchMainActivity() {
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        // Preloading here gives the launch ad the 2500 ms delay below to finish loading.
        AdManager.getInstance(this).preloadAds(null);
        Map<String, String> param = new HashMap<>(1);
        param.put("callflash_action", "callflash_action");
        FlurryAnalytics.logEventWithCount(getApplicationContext(), "callflash_DAU", param, 1);

        RateTimeUtils.markFirstOpen();
        RateTimeUtils.recordEvent(false);
        AppRateUtils.onAppLaunch(this);
        RatePrefs.incrementEnterTime(getApplicationContext());

        try{
            FirebaseAnalytics.getInstance(this).logEvent("bigquery_all_active",null);
            FlurryAnalytics.endEvent(this, "bigquery_all_active");
            Log.i("flashlog", "bigquery_all_active");

            FirebaseAnalytics.getInstance(this).logEvent("bigquery_inapp_active",null);
            FlurryAnalytics.endEvent(this, "bigquery_inapp_active");
            Log.i("flashlog", "bigquery_inapp_active");


            // An empty stored time means a first launch: the first-active and new-user events are
            // logged and the current milliseconds are saved as a string.
            if (TextUtils.isEmpty(AppPrefs.getString("bigquery_new_user_time"))) {

                FirebaseAnalytics.getInstance(this).logEvent("bigquery_first_active",null);
                FlurryAnalytics.endEvent(this, "bigquery_first_active");
                Log.i("flashlog", "bigquery_first_active");

                FirebaseAnalytics.getInstance(this).logEvent("bigquery_newuser_active",null);
                FlurryAnalytics.endEvent(this, "bigquery_newuser_active");
                Log.i("flashlog", "bigquery_newuser_active");


                AppPrefs.putString("bigquery_new_user_time", System.currentTimeMillis()+"");

            }else{
                // The value stays -1 when the stored string is not a number, and then neither
                // user-type event is logged.
                long newusertime=-1;
                try{
                    newusertime=Long.parseLong(AppPrefs.getString("bigquery_new_user_time"));
                }catch (Exception e){
                    Log.i("flashlog", e.getMessage());
                }
                if ((newusertime)>0){

                    // 24*60*60*1000 = 86,400,000 ms, which fits in an int. For example, a first
                    // launch 90,000,000 ms ago logs olduser, and one 3,600,000 ms ago logs
                    // newuser.
                    if (System.currentTimeMillis()-newusertime>24*60*60*1000){
                        //24 hours
                        FirebaseAnalytics.getInstance(this).logEvent("bigquery_olduser_active",null);
                        FlurryAnalytics.endEvent(this, "bigquery_olduser_active");
                        Log.i("flashlog", "bigquery_olduser_active");
                    }else{
                        FirebaseAnalytics.getInstance(this).logEvent("bigquery_newuser_active",null);
                        FlurryAnalytics.endEvent(this, "bigquery_newuser_active");
                        Log.i("flashlog", "bigquery_newuser_active");
                    }
                }
            }

        }catch (Exception e){
            Log.i("flashlog", e.getMessage());
        }



        privacyText = findViewById(R.id.text);
        mainIntent = new Intent(LauncherActivity.this, MainActivity.class);
        // When the config is off, no listener is set and the runnable skips the ad.
        if (AdConfigStore.getInstance().isEnabled(this, "launch_ad_show")) {
            launchAdShown = true;
            AdManager.getInstance(this).setAdListener("launch_ad_show", null);
        }
        SpannableStringBuilder span = new SpannableStringBuilder();

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff333333"));
        SpannableString spannableString = new SpannableString(agreementText);
        // Each span covers its whole string. INCLUSIVE_EXCLUSIVE extends a span over text inserted
        // at its start but not at its end.
        spannableString.setSpan(foregroundColorSpan, 0, agreementText.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.append(spannableString);


        SpannableString termsSpannable = new SpannableString(termsText);
        ForegroundColorSpan termsColorSpan = new ForegroundColorSpan(Color.parseColor("#f36097"));
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The URL span makes the terms text clickable, and the underline and colour spans mark it
        // visually.
        URLSpan url = new URLSpan("http://policy.example/PrivacyPolicy/");
        termsSpannable.setSpan(underlineSpan, 0, termsText.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        termsSpannable.setSpan(url, 0, termsText.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        termsSpannable.setSpan(termsColorSpan, 0, termsText.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.append(termsSpannable);
        // Without LinkMovementMethod, the URL span is drawn but taps do nothing. The highlight is
        // a translucent form of the link colour, shown while the link is pressed.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setHighlightColor(Color.parseColor("#22f36097"));
        privacyText.setText(span);

        // The Handler is created on the main thread, so run() executes there after 2500 ms, unless
        // this screen is destroyed first (back, or a rotation that posts anew).
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the ad is enabled but not yet loaded, the splash moves on at once instead of
                // waiting.
                if (launchAdShown && InterstitialAdManager.getInstance(LauncherActivity.this).isAdLoaded("launch_ad_show")) {
                    AdManager.getInstance(LauncherActivity.this).requestAd("launch_ad_show", new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // When the ad is shown, the splash stays until the ad is closed and
                            // only then opens MainActivity.
                            launchMainActivity();
                        }
                    });
                } else {
                    launchMainActivity();
                }
            }
        }, 2500);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback, so the delayed runnable cannot open
        // MainActivity after this screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
