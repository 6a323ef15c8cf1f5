/*
 * Preview screen for one call theme, a Material passed as the "theme" extra. It paints the theme's
 * large image as the background, loops the preview video in a VideoView, and drives one button
 * whose label and action come from an ItemPresenter built around that theme. The ItemView
 * overrides (setStatus, updateProgress, setRingtone, showVoicePrompt, requestPermission,
 * showApplied and others) are how the presenter can update the screen. Download clicks and leaving
 * the screen may first show an interstitial ad; the slot depends on whether the launch came from
 * the result page, and the follow-up action runs from the ad's onAdOpened callback. getPresenter
 * stores theme and themeClick, which initData and the video listeners then read.
 */
package com.bratenix.ledflash.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import com.bratenix.ledflash.R;
import com.bratenix.ledflash.ad.AdManager;
import com.bratenix.ledflash.ad.config.InterstitialAdManager;
import com.bratenix.ledflash.flashlight.BaseApplication;
import com.torreza.ui.IgnoreRecycleImageView;

import app.config.AdConfigStore;
import app.analytics.FlurryAnalytics;
import app.theme.model.Material;
import app.presenter.ItemView;
import app.presenter.ApplyItemModel;
import app.presenter.ItemPresenter;
import app.analytics.RateBaseDialog;
import app.theme.PermissionSettings;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ThemePreviewActivity extends BaseActivity<ThemePreviewActivity, ItemPresenter> implements
        ItemView {



    @BindView(R.id.theme_bg)
    RelativeLayout mBg;

    @BindView(R.id.theme_button)
    TextView mButton;

    @BindView(R.id.answer)
    IgnoreRecycleImageView answer;

    @BindView(R.id.video_view)
    VideoView mVideoView;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.back)
    FrameLayout back;

    @BindView(R.id.is_voice)
    View is_voice;

    @BindView(R.id.voice_choose_layout)
    View voiceChooseLayout;

    @BindView(R.id.voice_choose_close)
    View voiceChooseClose;

    @BindView(R.id.voice_choose_video)
    View voiceChooseVideo;
    @BindView(R.id.voice_choose_system)
    View voiceChooseSystem;

    /**
     * Holds the "themeclick" extra; only "1" makes initData apply the theme at once, and null or
     * any other value does nothing.
     */
    private String themeClick = "";
    private Material theme;
    /**
     * Lets anonymous listeners reach the activity, since inside them "this" is the listener.
     */
    final ThemePreviewActivity activity = this;
    private boolean fromResultPage;
    /**
     * Each ready flag is true only when its ad slot is enabled in AdConfigStore at launch. An ad
     * is shown only if the slot is also loaded at click time.
     */
    private boolean downloadAdReady = false;
    private boolean backAdReady = false;

    /**
     * Logs the request, then opens the notification-listener settings through the standard action.
     * FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application context. If
     * no activity handles that action, it tries an explicit Settings component with a fragment
     * extra, and a failure there is only logged. Either way, after 500 ms it starts
     * PermissionGuideActivity, the tap-to-close guide.
     */
    private void openNotificationListenerSettings() {

        Map<String, String> map = new HashMap<>();
        map.put("notification_open", "notification");
        FlurryAnalytics.logEventWithCount(BaseApplication.getAppContext(), "permission_open", map, 1);


        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) { //普通情况下找不到的时候需要再特殊处理找一次
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(cn);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                BaseApplication.getAppContext().startActivity(intent);


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent mainIntent = new Intent(ThemePreviewActivity.this, PermissionGuideActivity.class);
                ThemePreviewActivity.this.startActivity(mainIntent);
            }
        }, 500);
    }


    /**
     * Same flow for the app's own settings page, with the guide started after 200 ms instead of
     * 500.
     */
    private void openPermissionSettings() {

        Map<String, String> map = new HashMap<>();
        map.put("notification_open", "permission");
        FlurryAnalytics.logEventWithCount(BaseApplication.getAppContext(), "permission_open", map, 1);


        PermissionSettings.openAppSettings(BaseApplication.getAppContext());
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent mainIntent = new Intent(ThemePreviewActivity.this, PermissionGuideActivity.class);
                ThemePreviewActivity.this.startActivity(mainIntent);
            }
        }, 200);
    }



    /**
     * Finishes first and then lets the presenter run its exit step.
     */
    private void closeAndExit() {

        finish();
        presenter.onExit();
    }

    /**
     * Launches from the result page use the back_inter2 slot; all others use back_ad_show. When an
     * ad is requested, the screen closes only from its onAdOpened() callback. Without a ready ad,
     * it closes at once.
     */
    private void onBackRequested() {
        if (fromResultPage) {
            // backAdReady comes from initData and isAdLoaded is checked at click time. When both
            // hold, exit waits for the ad to open; onAdClosed adds nothing beyond the default.
            if (backAdReady && InterstitialAdManager.getInstance(this).isAdLoaded("back_inter2")) {
                AdManager.getInstance(activity).requestAd("back_inter2", new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        closeAndExit();
                    }
                });
            } else {
                closeAndExit();
            }
        } else {
            if (backAdReady && InterstitialAdManager.getInstance(this).isAdLoaded("back_ad_show")) {
                AdManager.getInstance(activity).requestAd("back_ad_show", new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        closeAndExit();
                    }
                });

            } else {
                closeAndExit();
            }
        }
    }

    @Override
    public void showRationale() {
        // Only sets the shared RateBaseDialog.dialogShowing flag; no dialog is built here.
        RateBaseDialog.dialogShowing = true;
    }

    /**
     * Reveals the sound chooser and rebinds its three buttons on each call, replacing earlier
     * listeners. The two choice buttons store the preference through
     * BaseApplication.setUseVideoVoice (OverLayActivity reads it to pick full or muted volume) and
     * ask the presenter to apply. Only the close button hides the chooser.
     */
    @Override
    public void showVoicePrompt() {

        voiceChooseLayout.setVisibility(View.VISIBLE);

        voiceChooseClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceChooseLayout.setVisibility(View.GONE);
            }
        });

        voiceChooseSystem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.setUseVideoVoice(false);
                presenter.applyItem();
            }
        });

        voiceChooseVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.setUseVideoVoice(true);
                presenter.applyItem();
            }
        });

    }

    /**
     * super is never called, so the back key does not finish directly; it takes the same
     * ad-then-exit path as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        showApplied();
    }

    @Override
    protected void onResume() {
        // Permissions are requested on every resume, so returning from a settings page checks them
        // again.
        super.onResume();
        requestPhonePermissions();
    }

    @Override
    protected void onStart() {
        // Resuming playback on start and pausing it on stop keeps the preview video from running
        // while the screen is hidden.
        super.onStart();
        if (mVideoView != null) {
            if (!mVideoView.isPlaying()) {
                mVideoView.start();
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mVideoView != null) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            }
        }
    }

    @Override
    protected void bindViews() {
        // Fills every @BindView field; those fields stay null until this runs.
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        // Besides full screen, a listener reapplies the immersive flags whenever system UI
        // visibility changes, so bars that reappear are hidden again. KitKat and newer use
        // IMMERSIVE_STICKY; older versions fall back to LOW_PROFILE.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // 根据不同版本，设置不同的Flag来达到隐藏虚拟按键的效果
                int flag;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                } else {
                    flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
                getWindow().getDecorView().setSystemUiVisibility(flag);
            }
        });

        return R.layout.activity_theme;
    }

    /**
     * API 26 (O) and above requests the answer-call permission set; older versions request only
     * the base phone permissions.
     */
    public void requestPhonePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PhonePermissions.requestAnswerCallPermissions(this);
        } else {
            PhonePermissions.requestBasePhonePermissions(this);
        }
    }

    /**
     * theme is set in getPresenter and must be non-null here. A "form" extra equal to
     * "result_page" selects the second set of ad slots.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {


        // The sound indicator shows only when the theme's is_voice value is non-zero.
        if (theme.getIs_voice() == 0) {
            is_voice.setVisibility(View.GONE);
        } else {
            is_voice.setVisibility(View.VISIBLE);
        }

        fromResultPage = "result_page".equals(getIntent().getStringExtra("form"));


        // Each enabled slot is marked ready and given a null listener through AdManager; a
        // disabled slot leaves its flag false, so the matching click skips the ad.
        if (fromResultPage) {
            if (AdConfigStore.getInstance().isEnabled(this, "back_inter2")) {
                backAdReady = true;
                AdManager.getInstance(this)
                        .setAdListener("back_inter2", null);
            }
            if (AdConfigStore.getInstance().isEnabled(this, "download_inter2")) {
                downloadAdReady = true;
                AdManager.getInstance(this)
                        .setAdListener("download_inter2", null);
            }
        } else {

            if (AdConfigStore.getInstance().isEnabled(this, "back_ad_show")) {
                backAdReady = true;
                AdManager.getInstance(this)
                        .setAdListener("back_ad_show", null);
            }
            if (AdConfigStore.getInstance().isEnabled(BaseApplication.getAppContext(), "download_ad_show")) {
                downloadAdReady = true;
                AdManager.getInstance(BaseApplication.getAppContext())
                        .setAdListener("download_ad_show", null);
            }
        }



        // A custom ViewTarget is used because mBg is a RelativeLayout rather than an ImageView;
        // the loaded drawable's current state becomes its background.
        Glide.with(this).load(theme.getBig_image_url()).into(new ViewTarget<View, Drawable>(mBg) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                view.setBackground(resource.getCurrent());
            }
        });

        presenter.refreshPreview();
        presenter.refreshButton();

        // Runs after the preview and button have been refreshed, so a launch with themeclick "1"
        // goes straight to the apply action.
        if ("1".equals(themeClick)) presenter.onApplyClicked();

        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A downloaded theme applies at once. Otherwise, when a download ad is ready and
                // loaded, onApplyClicked runs from onAdOpened, as soon as the ad appears rather
                // than when it is dismissed. Without that ad it runs directly.
                if (presenter.getItem().isDownloaded()) {
                    presenter.onApplyClicked();
                } else {
                    if (fromResultPage) {
                        Log.e("IN_APP_LOG", "show_down2");
                        if (downloadAdReady && InterstitialAdManager.getInstance(activity).isAdLoaded("download_inter2")) {
                            AdManager.getInstance(activity).requestAd("download_inter2", new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                }

                                @Override
                                public void onAdOpened() {
                                    super.onAdOpened();
                                    presenter.onApplyClicked();
                                }
                            });
                        } else {
                            presenter.onApplyClicked();
                        }

                    } else {
                        if (downloadAdReady && InterstitialAdManager.getInstance(activity).isAdLoaded("download_ad_show")) {
                            AdManager.getInstance(activity).requestAd("download_ad_show", new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                }

                                @Override
                                public void onAdOpened() {
                                    super.onAdOpened();
                                    presenter.onApplyClicked();
                                }
                            });


                        } else {
                            presenter.onApplyClicked();
                        }
                    }
                }
            }
        });


        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackRequested();
            }
        });
    }


    /**
     * Builds a dialog from pop_ads_spam_content that ignores taps outside it. Only the "left" view
     * has a listener: type 0 opens the app settings and type 1 opens notification-listener
     * settings. Any other type just cancels the dialog.
     */
    @Override
    public void requestPermission(final int type) {

        final Dialog dialog = new Dialog(ThemePreviewActivity.this, R.style.dialog0);
        View view = View.inflate(ThemePreviewActivity.this, R.layout.pop_ads_spam_content, null);

        View leftView = view.findViewById(R.id.left);

        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 0) {
                    openPermissionSettings();
                } else if (type == 1) {
                    openNotificationListenerSettings();
                }
                dialog.cancel();
            }
        });


        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * A value strictly between 0 and 100 disables the button, clears its background and shows the
     * bar. Any other value restores the button and hides the bar. For example, 45 shows the bar
     * with the button locked, and 100 hides the bar and re-enables the button. The label is set to
     * "Loading" in both branches.
     */
    @Override
    public void updateProgress(int progress) {

        progressBar.setProgress(progress);
        if (progress < 100 && progress > 0) {
            mButton.setClickable(false);
            mButton.setBackgroundColor(0x00000000);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            mButton.setBackground(getResources().getDrawable(R.drawable.button_bk_circle));
            progressBar.setVisibility(View.GONE);
            mButton.setClickable(true);
        }

        mButton.setText("Loading");
    }

    /**
     * Only sets result code 28 for the launching screen; the view itself is unchanged.
     */
    @Override
    public void showDownloading() {
        setResult(28);
    }

    /**
     * Reads both extras before building the presenter, so theme and themeClick are available to
     * initData and the listeners.
     */
    @Override
    public ItemPresenter getPresenter() {
        theme = (Material) getIntent().getSerializableExtra("theme");
        themeClick = getIntent().getStringExtra("themeclick");
        return new ItemPresenter(new ApplyItemModel(theme));
    }

    /**
     * Delegates to the same ad-then-exit path used by back.
     */
    @Override
    public void showApplied() {

        onBackRequested();

    }

    @Override
    public void startAnimation(Animation animation) {
        answer.startAnimation(animation);
    }

    public void onBasePhonePermissionsGranted() {
    }

    public void onAnswerCallPermissionsGranted() {
    }

    /**
     * Only toggles the video's visibility; playback keeps whatever state onStart and onStop left.
     */
    @Override
    public void setActive(boolean isActive) {
        if (!isActive) {
            mVideoView.setVisibility(View.GONE);
        } else {
            mVideoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The prepared listener mutes the video when the theme has no sound, loops it and starts it.
     * The view's background is cleared only once the first video frame renders, so it stays
     * visible until then. The error listener resets the player, prepares the same URI again
     * asynchronously and returns true, so the error counts as handled; an IOException while
     * setting the source is only logged.
     */
    @Override
    public void setRingtone(final Uri videoUri) {
        mVideoView.setVideoURI(videoUri);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                if (theme.getIs_voice() == 0) {
                    mp.setVolume(0, 0);
                } else {
                    mp.setVolume(1, 1);
                }

                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            mVideoView.setBackground(new ColorDrawable(0));
                            return true;
                        }
                        return false;
                    }
                });
                mp.setLooping(true);
                mp.start();
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.reset();
                try {
                    mp.setDataSource(activity, videoUri);
                    mp.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }


    /**
     * The label always becomes status. "Download" locks the button and resets the bar to 0 of 100
     * without changing its visibility. Any other status unlocks the button and hides the bar.
     */
    @Override
    public void setStatus(String status) {
        mButton.setText(status);
        if ("Download".equals(status)) {
            mButton.setClickable(false);
            mButton.setBackground(getResources().getDrawable(R.drawable.button_bk_circle));
            progressBar.setMax(100);
            progressBar.setProgress(0);
        } else {
            mButton.setClickable(true);
            mButton.setBackground(getResources().getDrawable(R.drawable.button_bk_circle));
            progressBar.setVisibility(View.GONE);
        }
    }
}
