package com.bratenix.ledflash.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torreza.ui.IgnoreRecycleImageView;

/**
 * Binds the activity's view fields from source by resource id and keeps the target activity. The
 * quoted string passed with each id names the field being bound.
 */
public class ThemePreviewActivity_ViewBinding implements Unbinder {
  private ThemePreviewActivity target;

  public ThemePreviewActivity_ViewBinding(ThemePreviewActivity target, View source) {
    this.target = target;

    // The fields up to mButton and mBg pass an expected class. is_voice and the voiceChoose fields
    // are assigned without one.
    target.progressBar = Utils.findRequiredViewAsType(source, 2131165508, "field 'progressBar'", ProgressBar.class);
    target.answer = Utils.findRequiredViewAsType(source, 2131165431, "field 'answer'", IgnoreRecycleImageView.class);
    target.back = Utils.findRequiredViewAsType(source, 2131165262, "field 'back'", FrameLayout.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, 2131165623, "field 'mVideoView'", VideoView.class);
    target.mButton = Utils.findRequiredViewAsType(source, 2131165280, "field 'mButton'", TextView.class);
    target.is_voice = Utils.findRequiredView(source, 2131165428, "field 'is_voice'");
    target.voiceChooseLayout = Utils.findRequiredView(source, 2131165632, "field 'voiceChooseLayout'");
    target.voiceChooseSystem = Utils.findRequiredView(source, 2131165633, "field 'voiceChooseSystem'");
    target.voiceChooseVideo = Utils.findRequiredView(source, 2131165634, "field 'voiceChooseVideo'");
    target.voiceChooseClose = Utils.findRequiredView(source, 2131165631, "field 'voiceChooseClose'");
    target.mBg = Utils.findRequiredViewAsType(source, 2131165435, "field 'mBg'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ThemePreviewActivity target = this.target;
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
