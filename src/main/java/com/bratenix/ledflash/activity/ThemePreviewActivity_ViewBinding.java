package com.bratenix.ledflash.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.b.c_2;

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
    target.progressBar = c_2.b(source, 2131165508, "field 'progressBar'", ProgressBar.class);
    target.answer = c_2.b(source, 2131165431, "field 'answer'", IgnoreRecycleImageView.class);
    target.back = c_2.b(source, 2131165262, "field 'back'", FrameLayout.class);
    target.mVideoView = c_2.b(source, 2131165623, "field 'mVideoView'", VideoView.class);
    target.mButton = c_2.b(source, 2131165280, "field 'mButton'", TextView.class);
    target.is_voice = c_2.a(source, 2131165428, "field 'is_voice'");
    target.voiceChooseLayout = c_2.a(source, 2131165632, "field 'voiceChooseLayout'");
    target.voiceChooseSystem = c_2.a(source, 2131165633, "field 'voiceChooseSystem'");
    target.voiceChooseVideo = c_2.a(source, 2131165634, "field 'voiceChooseVideo'");
    target.voiceChooseClose = c_2.a(source, 2131165631, "field 'voiceChooseClose'");
    target.mBg = c_2.b(source, 2131165435, "field 'mBg'", RelativeLayout.class);
  }
}
