/*
 * Full-screen incoming-call screen that can appear over the lock screen. It shows the caller's
 * number, name and photo from the launching intent, loops a background video with ExoPlayer, and,
 * when the remote "enable" preference is on, blinks the camera flash on its own thread. The answer
 * and decline buttons hand off to CallController, and callReceiver reacts to local broadcasts for
 * call end, call answered and number updates. The volatile flashing flag is the only state shared
 * between the UI thread and the blink thread; each exit path (button, broadcast, destroy) clears
 * it. Player teardown is reachable from both finish and onDestroy, and releasePlayer nulls the
 * player so the second call does nothing.
 */
package com.bratenix.ledflash.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.ledflash.R;
import com.bratenix.ledflash.flashlight.BaseApplication;
import com.bratenix.ledflash.receiver.RemotePrefs;
import com.torreza.ui.IgnoreRecycleImageView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import app.analytics.FlurryAnalytics;
import app.flashlight.VideoFlashFragment;
import app.presenter.BasePresenter;
import app.theme.AnimationFactory;
import app.theme.CallController;
import app.theme.FlashController;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.Map;

public class OverLayActivity extends BaseActivity<OverLayActivity, BasePresenter> implements View.OnClickListener {

    private PlayerView playerView;
    private SimpleExoPlayer player;

    private RelativeLayout rootLayout;
    private IgnoreRecycleImageView acceptButton;
    private IgnoreRecycleImageView declineButton;

    private String phoneNumber;
    private String contactName;
    private String photoUrl;

    /**
     * Written on the UI thread and read by the blink thread; volatile makes a cleared value
     * visible to the loop so that it can exit.
     */
    private volatile boolean flashing = false;

    private long callEndTime;
    private long callAnswerTime;
    private boolean callAnswered;

    /**
     * The action strings here must match those added to the IntentFilter in bindViews. Ending or
     * answering the call clears flashing, which stops the flash loop, and then finishes the
     * screen.
     */
    private BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An action other than the three cases matches nothing and does nothing; the last case
            // has no break because nothing follows it.
            switch (intent.getAction()) {
                case "ACTION_END_CALL":
                    flashing = false;
                    callEndTime = System.currentTimeMillis();
                    finish();
                    break;
                case "ACTION_OFFHOOK_CALL":
                    flashing = false;
                    callAnswered = true;
                    callAnswerTime = System.currentTimeMillis();
                    finish();
                    break;
                case "ACTION_REFRESH_PHONE_DATA":
                    // Only a non-empty number replaces the stored and displayed number, so an
                    // empty or missing extra keeps whatever initData showed.
                    String phoneNum = intent.getStringExtra("phoneNum");
                    TextView phone = findViewById(R.id.call_number);
                    if (!TextUtils.isEmpty(phoneNum)) {
                        phoneNumber = phoneNum;
                        phone.setText(phoneNum);
                    }
            }
        }
    };



    @Override
    public BasePresenter getPresenter() {
        return new BasePresenter();
    }


    /**
     * Runs the blink loop on a new thread so its sleeps never block the UI. Each pass asks
     * FlashController to set the light to isLightOn and waits only when that call returns true: 10
     * ms after switching on and 200 ms after switching off. One full cycle is therefore about 210
     * ms, close to 4.8 blinks per second. A false result skips the wait and the state still flips.
     */
    private void startFlashLoop() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Starting at true makes the first pass switch the light on.
                    boolean isLightOn = true;
                    // toggles the light state on every pass until flashing stops and the light is off
                    while (flashing || isLightOn) {
                        if (FlashController.getInstance(OverLayActivity.this).setLight(isLightOn)) {
                            if (isLightOn) {
                                SystemClock.sleep(10);
                            } else {
                                SystemClock.sleep(200);
                            }
                        }
                        isLightOn = !isLightOn;
                    }
                    // close() is called after a normal exit and again in the catch path, so the
                    // controller is released even when setLight throws; a failure inside that
                    // second close is ignored.
                    FlashController.getInstance(OverLayActivity.this).close();
                } catch (Exception e) {
                    try {
                        FlashController.getInstance(OverLayActivity.this).close();
                    } catch (Exception e1) {

                    }
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Because every receiver path ends in finish(), this override also stops the video whenever
     * the call ends or is answered.
     */
    @Override
    public void finish() {
        super.finish();
        releasePlayer();
    }

    @Override
    public void onClick(View v) {
        // Both buttons clear flashing before acting on the call, so the blink loop winds down.
        // moveTaskToBack(true) sends this whole task behind other apps instead of finishing it.
        // Only the accept path wraps that call in a try.
        switch (v.getId()) {
            case R.id.accept_call_button:
                flashing = false;
                CallController.acceptCall(this);
                try {
                    moveTaskToBack(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.decline_call_button:
                flashing = false;
                CallController.endCall(this);
                moveTaskToBack(true);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing flashing here stops the blink loop however the activity is destroyed.
        // Unregistering stops broadcasts from reaching the destroyed screen.
        flashing = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(callReceiver);
        releasePlayer();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return the new call's extras, and recreate()
        // rebuilds the screen so those extras are shown.
        setIntent(intent);
        recreate();
    }

    @Override
    protected void bindViews() {
        try {
            // RemotePrefs must be initialised before it is read. "enable" defaults to false, so
            // the flash only blinks when that preference is set. A failure here is only logged and
            // leaves flashing false.
            RemotePrefs.init(this);
            if (RemotePrefs.getBoolean("enable", false)) {
                flashing = true;
                VideoFlashFragment.isLightOn = false;
                startFlashLoop();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<>();
        map.put("callflash_callback", "callflash_callback");
        // Logs one analytics event with a count of 1 each time the views are bound.
        FlurryAnalytics.logEventWithCount(BaseApplication.getAppContext(), "callflash_DAU", map, 1);


        // Removing any earlier registration first leaves callReceiver registered once, with a
        // filter of exactly the three actions handled in onReceive.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(callReceiver);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_END_CALL");
        filter.addAction("ACTION_OFFHOOK_CALL");
        filter.addAction("ACTION_REFRESH_PHONE_DATA");
        LocalBroadcastManager.getInstance(this).registerReceiver(callReceiver, filter);

        rootLayout = findViewById(R.id.root_layout);

        playerView = findViewById(R.id.video_view);
        // All player setup sits in one try: any failure is logged and the screen stays up without
        // video. player may then still be null, which releasePlayer checks for.
        try {
            Uri uri = Uri.parse(BaseApplication.getUriPath());
            // 可适应带宽的跟踪选择部件
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory();
            //轨迹选择器
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            // The same bandwidth meter is passed to the player and to the data source factory
            // below.
            player = new SimpleExoPlayer.Builder(getApplicationContext()).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();


            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "BaseApplication"), bandwidthMeter);
            //根据路径名建立解析资源
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);


            player.setPlayWhenReady(true);
            // REPEAT_MODE_ALL loops the clip for as long as the screen is up, and hiding the
            // controller leaves no playback controls on screen.
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            playerView.setUseController(false);

            // The user's sound choice only sets the volume, 1 for full or 0 for muted; the video
            // plays either way.
            if (BaseApplication.isUseVideoVoice()) {
                player.setVolume(1f);
            } else {
                player.setVolume(0f);
            }

            player.prepare(mediaSource);
            // Routes the audio as alarm-stream usage and content type. The false argument tells
            // ExoPlayer not to manage audio focus.
            player.setAudioAttributes(new AudioAttributes.Builder().setUsage(Util.getAudioUsageForStreamType(C.STREAM_TYPE_ALARM))
                    .setContentType(Util.getAudioContentTypeForStreamType(C.STREAM_TYPE_ALARM)).build(), false);

            playerView.setPlayer(player);

            // Colour 0 is fully transparent, and RESIZE_MODE_ZOOM scales the video to fill the
            // view, cropping whatever overflows.
            playerView.setBackgroundColor(0);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        } catch (Exception e) {
            e.printStackTrace();
        }

        acceptButton = findViewById(R.id.accept_call_button);
        Animation animation = AnimationFactory.createAnimation(true);
        acceptButton.startAnimation(animation);
        acceptButton.setOnClickListener(this);

        declineButton = findViewById(R.id.decline_call_button);
        declineButton.setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        // These window flags go full screen, show the activity over the keyguard and dismiss it,
        // keep the screen on, and turn the screen on, so the call screen is visible on a locked,
        // sleeping device.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        return R.layout.activity_overlay;
    }

    /**
     * Detaches the view from the player first, then stops and releases the player. Setting player
     * to null makes a second call (finish followed by onDestroy) a no-op. Any exception during
     * teardown is swallowed.
     */
    public void releasePlayer() {
        try {
            if (playerView != null) {
                playerView.setPlayer(null);
                playerView.setPlaybackPreparer(null);
            }
            if (player != null) {
                player.setPlayWhenReady(false);
                player.setVolume(0f);
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception e) {

        }
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        intent.getLongExtra("mFirstCallTime", System.currentTimeMillis());
        // The extras phoneNum, phoneName and phonePhoto may each be absent; every use below checks
        // for empty values.
        phoneNumber = intent.getStringExtra("phoneNum");
        contactName = intent.getStringExtra("phoneName");
        photoUrl = intent.getStringExtra("phonePhoto");

        TextView phone = findViewById(R.id.call_number);
        if (!TextUtils.isEmpty(phoneNumber)) {
            phone.setText(phoneNumber);
        }

        // The name comes from the intent first, then from the contacts lookup, then falls back to
        // a fixed label. For example, with no phoneName extra and no contact match, the lookup
        // returns null and "Unknown contact" is shown.
        TextView name = findViewById(R.id.call_name);
        if (!TextUtils.isEmpty(contactName)) {
            name.setText(contactName);
        } else {
            String phoneName = queryContactName(this, phoneNumber);
            if (phoneName == null || phoneName.equals("")) {
                name.setText("Unknown contact");
            } else {
                name.setText(phoneName);
            }
        }

        ImageView avatar = findViewById(R.id.avatar);
        // Without a photo URL the avatar keeps the layout's own image. With a URL, contact_home is
        // shown while the image loads and also if loading fails.
        if (!TextUtils.isEmpty(photoUrl)) {
            RequestBuilder<Drawable> drawableTypeRequest;

            drawableTypeRequest = Glide.with(this)
                    .load(photoUrl);

            drawableTypeRequest.apply(new RequestOptions().placeholder(R.drawable.contact_home).error(R.drawable.contact_home));
            drawableTypeRequest.into(avatar);


        }
    }

    /**
     * Looks the number up through the contacts PhoneLookup filter URI, with the number appended as
     * a path segment, and returns DISPLAY_NAME from the first matching row. It returns null when
     * there is no cursor, no row, or an exception such as a denied contacts permission. The cursor
     * is closed in finally on every path.
     */
    public static String queryContactName(Context context, String phoneNumber) {

        String name = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    PhoneLookup.CONTENT_FILTER_URI.buildUpon().appendPath(phoneNumber).build(),
                    new String[]{PhoneLookup._ID, PhoneLookup.DISPLAY_NAME}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                //人员名称
                name = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return name;
    }

}
