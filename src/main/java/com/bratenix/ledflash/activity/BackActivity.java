/*
 * Drives the screen shown after a phone call ends: it fills in the caller's number, photo, call
 * state and time from the launch intent, then fills a promotion area with an online item taken
 * from ThemeManager, falling back to a preset image. Online items are used at once if already
 * loaded. Otherwise a load callback, kept in giftListener, shows one when the current or a fresh
 * load ends, posting to the main handler. A tap on the promotion area opens the launcher when no
 * online item was picked, or InAppLaunchActivity with the item name and the ad flag set in
 * onCreate.
 */
package com.bratenix.ledflash.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bratenix.ledflash.R;
import com.bratenix.ledflash.ad.AdManager;
import com.bratenix.ledflash.flashlight.BaseApplication;
import com.bratenix.ledflash.flashlight.LauncherActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.analytics.FlurryAnalytics;
import app.config.AdConfigStore;
import app.theme.model.Material;
import app.presenter.BasePresenter;
import app.theme.AppPrefs;
import app.theme.PermissionChecker;
import app.theme.ThemeFiles;
import app.theme.ThemeManager;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class BackActivity extends BaseActivity<BackActivity, BasePresenter> {

    @BindView(R.id.head)
    ImageView head;
    @BindView(R.id.state)
    TextView state;
    @BindView(R.id.number)
    TextView number;
    @BindView(R.id.detail)
    TextView detail;
    @BindView(R.id.button)
    Button button;
    @BindView(R.id.iv_callback_gift)
    GifImageView ivCallbackGift;
    @BindView(R.id.gift_content)
    View gift_content;
    @BindView(R.id.tv_callback_gift_desc)
    TextView tvCallbackGiftDesc;
    @BindView(R.id.close)
    ImageView close;
    /**
     * Read from the intent by bindCallInfo and read again for each new intent; the three times are
     * epoch milliseconds, and acceptedCall picks which start time the shown duration uses.
     */
    private boolean acceptedCall;
    private long firstCallTime;
    private long answerCallTime;
    private long endCallTime;
    private String phoneNum;
    private Handler handler = new Handler();
    /**
     * The online item chosen by showGift; it stays null until one is chosen, and the tap handler
     * takes null to mean the preset image is showing.
     */
    private Material giftItem;
    /**
     * Set in onCreate only after the base class has already run initData, so the tap handler reads
     * it at tap time rather than when the handler is built.
     */
    private boolean allowLaunchAd = false;
    private String headUrl;
    private GifDrawable gifDrawable;
    /** The ThemeManager listener waiting for online items; removed in onDestroy if still there. */
    private ThemeManager.LoadCallback giftListener;

    /**
     * Runs from the base onCreate after the views are bound. The preset image goes up first so the
     * promotion area has content while online items load.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        bindCallInfo();
        showPresetGift();


        // When ThemeManager already holds online items, one is chosen right away without waiting
        // for a load.
        List<Material> materials = ThemeManager.getInstance().getOutsideItems();
        if (materials != null && materials.size() > 0) {
            showGift();
        } else {
            ThemeManager themeManager = ThemeManager.getInstance();
            // A load state of 0 (loading) waits for the current load to report. After a success
            // or a failure a refresh is started through loadGifts.
            if (themeManager.getLoadState() == 0) {
                themeManager.addListener(giftListener = new ThemeManager.LoadCallback() {
                    @Override
                    public void onFailure() {
                        ThemeManager.getInstance().removeListener(this);
                        // After a failed load, a new listener replaces this one in giftListener
                        // and a refresh is requested; loadGifts does not retry again, since its
                        // failure path only calls showGift, which does nothing while the list is
                        // empty.
                        BackActivity.this.loadGifts();
                    }

                    @Override
                    public void onSuccess() {
                        ThemeManager.getInstance().removeListener(this);
                        // Posting runs showGift on the main looper, where the handler was created,
                        // whichever thread reports the load.
                        BackActivity.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                BackActivity.this.showGift();
                            }
                        });
                    }
                });
            } else {
                loadGifts();
            }
        }
    }


    /**
     * Registers a one-shot listener and then asks ThemeManager to refresh. Both outcomes remove
     * the listener and try showGift on the main looper, so even after a failure an item is shown
     * if the list holds any.
     */
    private void loadGifts() {
        ThemeManager.getInstance().addListener(giftListener = new ThemeManager.LoadCallback() {
            @Override
            public void onFailure() {
                ThemeManager.getInstance().removeListener(this);
                BackActivity.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BackActivity.this.showGift();
                    }
                });
            }

            @Override
            public void onSuccess() {
                ThemeManager.getInstance().removeListener(this);
                BackActivity.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BackActivity.this.showGift();
                    }
                });
            }
        });
        ThemeManager.getInstance().refresh();
    }

    /**
     * Missing time extras default to the moment each one is read, so a missing pair gives a
     * duration near zero. This also runs again from onNewIntent, so the photo, texts and button
     * listener are replaced for the new call.
     */
    private void bindCallInfo() {
        Intent intent = getIntent();
        acceptedCall = intent.getBooleanExtra("isAcceptCall", false);
        firstCallTime = intent.getLongExtra("mFirstCallTime", System.currentTimeMillis());
        answerCallTime = intent.getLongExtra("mAnswerCallTime", System.currentTimeMillis());
        endCallTime = intent.getLongExtra("mEndCallTime", System.currentTimeMillis());
        phoneNum = intent.getStringExtra("phoneNum");

        number.setText(phoneNum);
        headUrl = PermissionChecker.getContactInfo(this, phoneNum).getHeadUrl();
        // A stored photo loads through Glide with the default head image as placeholder and error
        // image, so a failed load still shows the default.
        if (!TextUtils.isEmpty(headUrl)) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(headUrl);
            requestBuilder.apply(new RequestOptions().placeholder(R.drawable.head).error(R.drawable.head));
            requestBuilder.into(head);
        } else {
            // A caller without a photo, also one after another in onNewIntent, shows the default.
            Glide.with(this).clear(head);
            head.setImageResource(R.drawable.head);
        }

        // Opens the dialer entry point if any app handles ACTION_CALL_BUTTON, and closes this
        // screen whether or not it opened.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL_BUTTON);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
                finish();
            }
        });

        // An accepted call shows its answer time and the talk length from answer to end; a missed
        // call, below, shows the first ring time and the ring length from first ring to end.
        if (acceptedCall) {
            state.setText("Accepted call");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(answerCallTime);
            // HOUR is 12-hour (0 to 11), so hour 0 shows as 12; minutes have two digits, so
            // 12:05 PM shows "12:05 PM". The duration is truncated: 65400 ms gives 65 seconds.
            detail.setText(String.format("%d:%02d %s,Calling %d seconds",
                    calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR), calendar.get(Calendar.MINUTE),
                    calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM",
                    (endCallTime - answerCallTime) / 1000));

        } else {
            state.setText("Missed call");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(firstCallTime);
            // For example, a first ring at 9:30 AM with the end 12500 ms later shows "9:30 AM,Ring
            // 12 seconds".
            detail.setText(String.format("%d:%02d %s,Ring %d seconds",
                    calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR), calendar.get(Calendar.MINUTE),
                    calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM",
                    (endCallTime - firstCallTime) / 1000));
        }
    }

    /**
     * Returns early once the activity is finishing or destroyed, since it can run from a posted
     * load callback after the screen has closed; isDestroyed exists only from API 17, so older
     * devices check isFinishing alone.
     */
    private void showGift() {
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (this.isDestroyed()) {
                return;
            }
        }
        List<Material> materials = ThemeManager.getInstance().getOutsideItems();
        if (materials != null && materials.size() > 0) {

            // Rotate through the online items, skipping the one already in use
            int size = materials.size();
            // The last shown position is kept in AppPrefs across screens, with -1 when none is
            // stored, so the first pick is index 0.
            int lastPos = AppPrefs.getInt(ThemeManager.lastDiversionPositionKey, -1);
            lastPos++;

            // With a stored 1 and three items, index 2 is tried, and it is skipped, leaving
            // giftItem unchanged, when its theme file is the one BaseApplication currently uses.
            // Past the end, as with a stored 2 and three items, the position wraps to 0 and that
            // item is taken without the check.
            if (lastPos < size) {
                Material top = materials.get(lastPos);
                if (!BaseApplication.getUriPath().equals(ThemeFiles.getThemeFilePath(top.getVideo_url()))) {

                    giftItem = top;
                }
            } else {
                lastPos = 0;
                giftItem = materials.get(lastPos);
            }
            // The advanced position is saved even when the item was skipped, so the next call
            // moves on to the following one.
            AppPrefs.putInt(ThemeManager.lastDiversionPositionKey, lastPos);

            if (giftItem != null) {
                Map<String, String> eventParameter = new HashMap(1);
                eventParameter.put("result_page_even", "online_gif_show");
                FlurryAnalytics.logEventWithCount(BaseApplication.getAppContext(), "result_page_even", eventParameter, 1);

                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.loading);
                // The file is downloaded with the application context so the request is not tied
                // to this activity, then decoded into a GifDrawable in onResourceReady; a decoding
                // error is printed and the preset image stays.
                RequestBuilder<File> requestBuilder = Glide.with(BaseApplication.getAppContext()).downloadOnly();
                requestBuilder.load(giftItem.getBig_out_img());
                requestBuilder.apply(requestOptions);
                requestBuilder.into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        try {
                            gifDrawable = new GifDrawable(resource);
                            ivCallbackGift.setImageDrawable(gifDrawable);
                            gifDrawable.start();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                if (!TextUtils.isEmpty(giftItem.getDesc())) {
                    tvCallbackGiftDesc.setText(giftItem.getDesc());
                } else {
                    tvCallbackGiftDesc.setText(R.string.upTips1);
                }


            }

        }
    }

    /**
     * Shows the loading image and logs a preset-show event, then installs the tap handler for the
     * promotion area. It runs before any online item is chosen, so the handler reads giftItem only
     * when tapped.
     */
    private void showPresetGift() {
        ivCallbackGift.setImageResource(R.drawable.loading);
        Map<String, String> eventParameter = new HashMap(1);
        eventParameter.put("result_page_even", "preset_gif_show");
        FlurryAnalytics.logEventWithCount(BaseApplication.getAppContext(), "result_page_even", eventParameter, 1);


        gift_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> eventParameter = new HashMap(1);
                eventParameter.put("call_event", "callflash_inapp");
                FlurryAnalytics.logEventWithCount(BaseApplication.getAppContext(), "call_event", eventParameter, 1);

                // Null means no online item was chosen, and the tap opens LauncherActivity.
                // Otherwise InAppLaunchActivity gets the item name to jump to and whether the
                // second launch interstitial may show. Both paths finish this screen.
                if (giftItem == null) {
                    Map<String, String> clickParameter = new HashMap(1);
                    clickParameter.put("result_page_even", "preset_gif_click");
                    FlurryAnalytics.logEventWithCount(BaseApplication.getAppContext(), "result_page_even", clickParameter, 1);

                    Intent intent = new Intent(BackActivity.this, LauncherActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Map<String, String> clickParameter = new HashMap(1);
                    clickParameter.put("result_page_even", "online_gif_click");
                    FlurryAnalytics.logEventWithCount(BaseApplication.getAppContext(), "result_page_even", clickParameter, 1);

                    Intent intent = new Intent(BackActivity.this, InAppLaunchActivity.class);
                    intent.putExtra("new_intent_action", "jump_diversion_position");
                    intent.putExtra("position_diversion_jump_name", giftItem.getItem_name());
                    intent.putExtra("allowShowLaunch2Ad", allowLaunchAd);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops a listener still waiting on a load so ThemeManager no longer calls back into this
        // screen.
        ThemeManager.getInstance().removeListener(giftListener);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new call's data, which bindCallInfo reads; the
        // promotion area is left as it was.
        setIntent(intent);
        bindCallInfo();
    }

    /**
     * The base onCreate has already run bindViews and initData before the ad check below. When
     * "launch_inter2" is enabled in AdConfigStore, a later tap passes the ad flag on to
     * InAppLaunchActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (AdConfigStore.getInstance().isEnabled(BaseApplication.getAppContext(), "launch_inter2")) {
            allowLaunchAd = true;
            AdManager.getInstance(BaseApplication.getAppContext()).setAdListener("launch_inter_2", null);
        }

        try {
            FirebaseAnalytics.getInstance(BackActivity.this).logEvent("bigquery_all_active", null);
            FlurryAnalytics.endEvent(BackActivity.this, "bigquery_all_active");
            Log.i("jordan", "bigquery_all_active");

            FirebaseAnalytics.getInstance(BackActivity.this).logEvent("bigquery_callresult_show", null);
            FlurryAnalytics.endEvent(BackActivity.this, "bigquery_callresult_show");
            Log.i("jordan", "bigquery_callresult_show");

            // The first-use time is stored as a decimal string of epoch milliseconds. More than
            // 86,400,000 ms (24 hours) before now counts as an old user, and anything less as a
            // new user. A missing value counts as new, a value of zero or less logs neither, and
            // an unparsable one only logs the error.
            String newUserTime = AppPrefs.getString("bigquery_new_user_time");
            if (!TextUtils.isEmpty(newUserTime)) {
                try {
                    long newUser = Long.parseLong(newUserTime);
                    if (newUser > 0) {
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - newUser > 24 * 60 * 60 * 1000) {
                            FirebaseAnalytics.getInstance(BackActivity.this).logEvent("bigquery_olduser_callresult_show", null);
                            FlurryAnalytics.endEvent(BackActivity.this, "bigquery_olduser_callresult_show");
                            Log.i("jordan", "bigquery_olduser_callresult_show");
                        } else {
                            FirebaseAnalytics.getInstance(BackActivity.this).logEvent("bigquery_newuser_callresult_show", null);
                            FlurryAnalytics.endEvent(BackActivity.this, "bigquery_newuser_callresult_show");
                            Log.i("jordan", "bigquery_newuser_callresult_show");
                        }
                    }
                } catch (Exception ex) {
                    Log.i("jordan", ex.getMessage());
                }
            } else {
                FirebaseAnalytics.getInstance(BackActivity.this).logEvent("bigquery_newuser_callresult_show", null);
                FlurryAnalytics.endEvent(BackActivity.this, "bigquery_newuser_callresult_show");
                Log.i("jordan", "bigquery_newuser_callresult_show");
            }
        } catch (Exception ex) {
            Log.i("jordan", ex.getMessage());
        }
    }


    @Override
    protected void bindViews() {
        // ButterKnife.bind fills the @BindView fields through BackActivity_ViewBinding; the base
        // onCreate calls this before initData, which uses those fields.
        ButterKnife.bind(this);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public BasePresenter getPresenter() {
        // The base onCreate calls this after setContentView, so it also serves as the point where
        // the window is stretched to fill the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return new BasePresenter();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_back;
    }
}
