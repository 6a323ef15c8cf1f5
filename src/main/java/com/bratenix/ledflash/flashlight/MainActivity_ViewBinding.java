/*
 * Fills MainActivity's view fields from an inflated root view and wires the three tab containers
 * to onViewClicked; unbind reverses both. The constructor must run against a layout that contains
 * every listed id. unbind may be called only once, because it clears the target reference and
 * throws on a second call.
 */
package com.bratenix.ledflash.flashlight;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torreza.ui.IgnoreRecycleImageView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * The clickable views are kept so unbind can detach their listeners after the target's fields
   * are cleared.
   */
  private View rlImagePhoneView;

  private View rlImageLightView;

  private View rlImageSettingView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the quoted field, if the id is missing or the view has
    // the wrong type, so a layout change fails at bind time instead of later.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", FrameLayout.class);
    target.imagePhone = Utils.findRequiredViewAsType(source, R.id.image_phone, "field 'imagePhone'", IgnoreRecycleImageView.class);
    // The view is found once and used both for the field and for the listener. The listener
    // reaches onViewClicked through a debouncing wrapper that drops repeated clicks arriving in
    // quick succession.
    view = Utils.findRequiredView(source, R.id.rl_image_phone, "field 'rlImagePhone' and method 'onViewClicked'");
    target.rlImagePhone = Utils.castView(view, R.id.rl_image_phone, "field 'rlImagePhone'", RelativeLayout.class);
    rlImagePhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.imageLight = Utils.findRequiredViewAsType(source, R.id.image_light, "field 'imageLight'", IgnoreRecycleImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_image_light, "field 'rlImageLight' and method 'onViewClicked'");
    target.rlImageLight = Utils.castView(view, R.id.rl_image_light, "field 'rlImageLight'", RelativeLayout.class);
    rlImageLightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.imageSetting = Utils.findRequiredViewAsType(source, R.id.image_setting, "field 'imageSetting'", IgnoreRecycleImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_image_setting, "field 'rlImageSetting' and method 'onViewClicked'");
    target.rlImageSetting = Utils.castView(view, R.id.rl_image_setting, "field 'rlImageSetting'", RelativeLayout.class);
    rlImageSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", TextView.class);
    target.center = Utils.findRequiredViewAsType(source, R.id.center, "field 'center'", LinearLayout.class);
    target.tvImagePhone = Utils.findRequiredViewAsType(source, R.id.tv_image_phone, "field 'tvImagePhone'", TextView.class);
    target.tvImageLight = Utils.findRequiredViewAsType(source, R.id.tv_image_light, "field 'tvImageLight'", TextView.class);
    target.tvImageSetting = Utils.findRequiredViewAsType(source, R.id.tv_image_setting, "field 'tvImageSetting'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call throws; the target is cleared first, then each of its bound fields is set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.imagePhone = null;
    target.rlImagePhone = null;
    target.imageLight = null;
    target.rlImageLight = null;
    target.imageSetting = null;
    target.rlImageSetting = null;
    target.state = null;
    target.number = null;
    target.detail = null;
    target.center = null;
    target.tvImagePhone = null;
    target.tvImageLight = null;
    target.tvImageSetting = null;

    // Listeners are removed from the stored views so they no longer call into the activity.
    rlImagePhoneView.setOnClickListener(null);
    rlImagePhoneView = null;
    rlImageLightView.setOnClickListener(null);
    rlImageLightView = null;
    rlImageSettingView.setOnClickListener(null);
    rlImageSettingView = null;
  }
}
