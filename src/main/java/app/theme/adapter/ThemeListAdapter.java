/*
 * Shows theme materials as cards in a RecyclerView, each with a background image, badges, a star
 * state read from app preferences and, for a theme whose locally stored video matches the app-wide
 * path, a muted looping video preview. Binding goes through ThemeViewHolder.bindData, which
 * decides per row whether to hand the row's PlayerView to preparePlayer or to detach it. All rows
 * share one ExoPlayer held by the adapter, and playerView and videoUri remember the last view and
 * file given to it so startPlayback and preparePlayback can prepare it again. Callers pause with
 * setPlayWhenReady and free the player with releasePlayer; a later bind builds a new one. Tapping
 * a card counts a use, may first show an interstitial ad, then opens ThemePreviewActivity.
 */
package app.theme.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.config.AdConfigStore;
import app.analytics.FlurryAnalytics;
import app.analytics.RatePrefs;
import app.theme.AppPrefs;
import app.theme.ThemeFiles;
import app.theme.model.Material;

import com.bratenix.ledflash.R;
import com.bratenix.ledflash.activity.ThemePreviewActivity;
import com.bratenix.ledflash.ad.AdManager;
import com.bratenix.ledflash.ad.config.InterstitialAdManager;
import com.bratenix.ledflash.flashlight.BaseApplication;
import com.torreza.ui.IgnoreRecycleImageView;
import com.torreza.util.Utils;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ThemeViewHolder> implements PlaybackPreparer {
    private List<Material> themes = new ArrayList<>();
    private Context context;
    /**
     * One player shared by every row; null until the first preparePlayer call and null again after
     * releasePlayer.
     */
    private SimpleExoPlayer player;
    /**
     * Last file handed to preparePlayer, kept with playerView so startPlayback can prepare the
     * same preview again.
     */
    private Uri videoUri;
    /**
     * Half the screen width once 30 dp are taken off.
     */
    private int itemWidth;
    private PlayerView playerView;

    public ThemeListAdapter(Context context, List<Material> themes) {
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Example: if Utils.dpToPx(context, 30) returns 90 on a 1080-pixel-wide screen, itemWidth
        // is (1080 - 90) / 2 = 495.
        itemWidth = (screenWidth - Utils.dpToPx(context, 30.0F)) / 2;
        this.themes = themes;
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_activity_list, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    /**
     * Holds one card's views; the constructor registers this holder as click listener on the
     * container only, so taps reach onClick through that view.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout container;
        IgnoreRecycleImageView hotBadge;
        TextView nameText;
        private View cover;
        TextView subtitleText;
        IgnoreRecycleImageView unstarIcon;
        IgnoreRecycleImageView starIcon;
        PlayerView previewPlayer;
        IgnoreRecycleImageView playingIcon;

        public ThemeViewHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.bling_cover);
            container = view.findViewById(R.id.container);
            previewPlayer = view.findViewById(R.id.preview_player);
            hotBadge = view.findViewById(R.id.iv_badge);
            container.setOnClickListener(this);
            nameText = view.findViewById(R.id.tv_bling_title);
            subtitleText = view.findViewById(R.id.tv_bling_subtitle);
            unstarIcon = view.findViewById(R.id.iv_unstar_badge);
            playingIcon = view.findViewById(R.id.iv_play_badge);
            starIcon = view.findViewById(R.id.iv_star_badge);
        }

        private void bindData(int position) {
            //绑定数据
            Material material = themes.get(position);
            AppPrefs.putBoolean("Bling", true);
            AppPrefs.putBoolean("Star", true);
            // The star state is a boolean preference keyed by the theme's display name and
            // defaults to unstarred, so themes with the same name share one star flag.
            if (AppPrefs.getBoolean(material.getItem_name(), false)) {
                starIcon.setVisibility(View.VISIBLE);
                unstarIcon.setVisibility(View.GONE);
            } else {
                unstarIcon.setVisibility(View.VISIBLE);
                starIcon.setVisibility(View.GONE);
            }
            // No image load starts for a null or empty URL, and the container's background is not
            // reset on that path.
            if (!TextUtils.isEmpty(material.getSmall_image_url())) {
                //加载背景图
                Glide.with(context)
                        .load(material.getSmall_image_url())
                        .into(new ViewTarget<View, Drawable>(container) {
                            @Override
                            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                // Only bitmap-backed drawables whose bitmap has not been recycled
                                // are applied; any other drawable leaves the background as it was.
                                if (drawable instanceof BitmapDrawable) {
                                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                    if (!bitmap.isRecycled()) {
                                        this.view.setBackground(drawable.getCurrent());
                                    }
                                }
                            }
                        });
            }
            //是否是最热推荐 （当is_hot=1显示最热推荐）
            hotBadge.setVisibility(material.getIs_hot() == 1 ? View.VISIBLE : View.GONE);
            // A zero is_voice hides the cover overlay; any other value, not only 1, shows it.
            if (material.getIs_voice() == 0) {
                cover.setVisibility(View.GONE);
            } else {
                cover.setVisibility(View.VISIBLE);
            }
            nameText.setText(material.getItem_name());
            // The live preview runs only when the video file exists on disk and its path equals
            // BaseApplication.getUriPath(), so only the theme currently set app-wide animates in
            // the list.
            if (isVideoCached(material) && BaseApplication.getUriPath().equals(ThemeFiles.getThemeFilePath(material.getVideo_url()))) {
                playingIcon.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(material.getSmall_image_url())
                        .into(new ViewTarget<View, Drawable>(previewPlayer) {

                            @Override
                            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                if (drawable instanceof BitmapDrawable) {
                                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                    if (!bitmap.isRecycled()) {
                                        this.view.setBackground(drawable.getCurrent());
                                    }
                                }
                            }
                        });
                // Moves the shared player onto this row's PlayerView and records that view and
                // file for later restarts.
                preparePlayer(previewPlayer, Uri.parse(ThemeFiles.getThemeFilePath(material.getVideo_url())));
            } else {
                // A recycled holder may still carry the shared player from an earlier bind, so the
                // player and preparer are detached and the view hidden before the row is reused
                // for another theme.
                previewPlayer.setPlayer(null);
                previewPlayer.setPlaybackPreparer(null);
                previewPlayer.setVisibility(View.GONE);
                playingIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Logs a "callflash_use" event with the theme name and a count of 1, then starts
         * ThemePreviewActivity with the Material as the Serializable "theme" extra and
         * "themeclick" set to "0".
         */
        private void openPreview(int position) {
            Material material = themes.get(position);
            Map<String, String> map = new HashMap<>();
            map.put("name_click", material.getItem_name());
            FlurryAnalytics.logEventWithCount(context, "callflash_use", map, 1);
            Intent intent = new Intent(context, ThemePreviewActivity.class);
            intent.putExtra("theme",material);
            intent.putExtra("themeclick","0");
            context.startActivity(intent);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.container:
                    int position = getAdapterPosition();
                    // getAdapterPosition returns -1 for a holder that is no longer bound, and the
                    // upper bound guards against a list that shrank, so themes.get is never called
                    // with a stale index.
                    if (-1 < position && position < themes.size()) {
                        // The use count is raised before the ad check, so the modulo below sees
                        // the count including this tap.
                        RatePrefs.incrementUseTime(context.getApplicationContext());
                        AdConfigStore instance = AdConfigStore.getInstance();
                        String action = "click_ad_show";
                        int clickAdTimes = instance.getInt(context, "click_ad_times");
                        boolean isClickAdValid = InterstitialAdManager.getInstance(context).isAdLoaded(action);
                        // The last two digits of click_ad_times give the ad interval, and 0 turns
                        // ads off and avoids dividing by zero. Example: 203 gives 3, so with the
                        // "click_ad_show" interstitial loaded an ad is requested on uses 3, 6, 9
                        // and so on; on use 4 the preview opens at once.
                        if(isClickAdValid &&
                                (clickAdTimes%100 != 0 &&
                                RatePrefs.getUseTime(context) % (clickAdTimes%100) == 0)){
                            // On this path the preview opens from onAdClosed() after the ad request, not
                            // right away.
                            AdManager.getInstance(context).requestAd(action,new com.google.android.gms.ads.AdListener(){
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    openPreview(position);
                                }
                            });
                        }else {
                            openPreview(position);
                        }

                        return;
                    }
                    return;
                case R.id.iv_purchase:
                    Toast.makeText(context, "click", Toast.LENGTH_SHORT).show();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Does nothing until preparePlayer has run at least once; afterwards it re-prepares the last
     * view and file, building a new player if releasePlayer cleared it.
     */
    public void startPlayback() {
        if (playerView != null && videoUri != null) {
            preparePlayer(playerView, videoUri);
        }
    }

    /**
     * The view is detached before the player is stopped and released, and the field is cleared so
     * the next preparePlayer creates a fresh player and attaches its error listener again.
     */
    public void releasePlayer() {
        if (playerView != null) {
            playerView.setPlayer(null);
            playerView.setPlaybackPreparer(null);
        }
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Records the view and file, configures the view for a control-less zoomed preview, creates
     * the shared player if needed, and prepares it with a new media source for the file each time
     * it is called.
     */
    private void preparePlayer(PlayerView playerView, Uri uri) {
        this.playerView = playerView;
        this.videoUri = uri;
        playerView.setVisibility(View.VISIBLE);
        playerView.setUseController(false);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        // Registering this adapter lets the view ask for playback to be prepared again through
        // preparePlayback, which calls startPlayback.
        playerView.setPlaybackPreparer(this);
        try {
            // The listener below goes on a new player only; a reused one already has it.
            boolean newPlayer = player == null;
            // The player is built only once and then reused across rows and calls until
            // releasePlayer sets it to null.
            if (player == null) {
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                        new AdaptiveTrackSelection.Factory();

                DefaultTrackSelector trackSelector
                        = new DefaultTrackSelector(videoTrackSelectionFactory);
                player = new SimpleExoPlayer.Builder(context.getApplicationContext()).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
            }
            // The user-agent string is built from the fixed name "BaseApplication"; the null
            // listener means no transfer listener is attached.
            DefaultDataSourceFactory dataSourceFactory =
                   new DefaultDataSourceFactory(context.getApplicationContext(),
                            Util.getUserAgent(context.getApplicationContext(), "BaseApplication"), null);
            // Builds the media source for the local video file.
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            // Previews start as soon as they are ready, loop without end and stay muted.
            player.setPlayWhenReady(true);
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            player.setVolume(0.0F);
            if (newPlayer) {
                player.addListener(new Player.EventListener() {

                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        Player.EventListener.super.onPlayerStateChanged(playWhenReady, playbackState);
                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {
                        // Restart the preview when playback fell behind the live window.
                        if (isBehindLiveWindow(error)) {
                            // Re-prepares the last recorded view and file, which by then may
                            // belong to a different row than the one that failed.
                            startPlayback();
                        }
                    }

                });
            }

            // The view is attached before prepare so the first frames render into this row's view.
            playerView.setPlayer(player);
            player.prepare(mediaSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only errors of type TYPE_SOURCE are inspected. The whole cause chain is searched for BehindLiveWindowException,
     * stopping at a null cause.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof com.google.android.exoplayer2.source.BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Called by the player view when playback has to be prepared again; restarts the preview.
     */
    @Override
    public void preparePlayback() {
        startPlayback();
    }

    /**
     * Pauses or resumes the shared player without releasing it and mutes it again; does nothing
     * when no player exists.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (player != null) {
            player.setVolume(0f);
            player.setPlayWhenReady(playWhenReady);
        }
    }

    /**
     * Compares against the same local path that bindData passes to getUriPath's comparison, and
     * the result depends only on whether that file exists.
     */
    private boolean isVideoCached(Material material) {
        String vUrl = material.getVideo_url();
        File file = new File(ThemeFiles.getThemeFilePath(vUrl));
        return file.exists();
    }

    public void setLoadingClickListener(OnLoadingClickListener loadingClickListener) {
    }

    public interface OnLoadingClickListener {
    }
}
