/*
 * Binds BackActivity's @BindView fields to views in the inflated layout and clears them again. The
 * constructor looks each id up once with ButterKnife's required lookups, which fail when a view is
 * missing or of the wrong type. unbind nulls every field so the views can be released.
 */
package com.bratenix.ledflash.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratenix.ledflash.R;

import pl.droidsonroids.gif.GifImageView;

public class BackActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the binding as already cleared.
     */
    private BackActivity target;

    public BackActivity_ViewBinding(BackActivity target, View source) {
        this.target = target;

        target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", ImageView.class);
        target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
        target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
        target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", TextView.class);
        target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
        target.ivCallbackGift = Utils.findRequiredViewAsType(source, R.id.iv_callback_gift, "field 'ivCallbackGift'", GifImageView.class);
        // gift_content is typed View, so it uses the plain lookup with no cast.
        target.gift_content = Utils.findRequiredView(source, R.id.gift_content, "field 'gift_content'");
        target.tvCallbackGiftDesc = Utils.findRequiredViewAsType(source, R.id.tv_callback_gift_desc, "field 'tvCallbackGiftDesc'", TextView.class);
        target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    }

    @Override
    public void unbind() {
        BackActivity target = this.target;
        // A second call to unbind throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.head = null;
        target.state = null;
        target.number = null;
        target.detail = null;
        target.button = null;
        target.ivCallbackGift = null;
        target.gift_content = null;
        target.tvCallbackGiftDesc = null;
        target.close = null;
    }
}
