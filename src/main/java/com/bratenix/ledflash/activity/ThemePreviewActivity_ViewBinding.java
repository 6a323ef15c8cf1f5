/*
 * Binds the views of a ThemePreviewActivity layout into that activity's fields and later releases
 * them. The constructor looks up each ID under source and assigns it straight to a package-visible
 * field of target. unbind nulls those same fields and can succeed only once per binding.
 */
package com.bratenix.ledflash.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratenix.ledflash.R;
import com.torreza.ui.IgnoreRecycleImageView;

public class ThemePreviewActivity_ViewBinding implements Unbinder {
  private ThemePreviewActivity target;

  public ThemePreviewActivity_ViewBinding(ThemePreviewActivity target, View source) {
    this.target = target;

    // Each required lookup fails with an error quoting the given field text if the ID is missing
    // from source. The typed calls also fail when the ID holds a view of another class. Fields
    // bound without a type stay plain View.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.answer = Utils.findRequiredViewAsType(source, R.id.answer, "field 'answer'", IgnoreRecycleImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", FrameLayout.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", VideoView.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.theme_button, "field 'mButton'", TextView.class);
    target.is_voice = Utils.findRequiredView(source, R.id.is_voice, "field 'is_voice'");
    target.voiceChooseLayout = Utils.findRequiredView(source, R.id.voice_choose_layout, "field 'voiceChooseLayout'");
    target.voiceChooseSystem = Utils.findRequiredView(source, R.id.voice_choose_system, "field 'voiceChooseSystem'");
    target.voiceChooseVideo = Utils.findRequiredView(source, R.id.voice_choose_video, "field 'voiceChooseVideo'");
    target.voiceChooseClose = Utils.findRequiredView(source, R.id.voice_choose_close, "field 'voiceChooseClose'");
    target.mBg = Utils.findRequiredViewAsType(source, R.id.theme_bg, "field 'mBg'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ThemePreviewActivity target = this.target;
    // A second call finds target already null and throws, so each binding is released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.progressBar = null;
    target.answer = null;
    target.back = null;
    target.mVideoView = null;
    target.mButton = null;
    target.is_voice = null;
    target.voiceChooseLayout = null;
    target.voiceChooseSystem = null;
    target.voiceChooseVideo = null;
    target.voiceChooseClose = null;
    target.mBg = null;
  }
}
