/*
 * Inflates a native ad layout into this RelativeLayout and exposes its parts through the d_2
 * interface it implements. Each constructor runs initViews, which inflates a layout chosen by
 * layoutType and looks up the title, body, icon, cover, media, call-to-action and choices views.
 * initViews also creates the shared static cache on first construction. Showing and hiding go
 * through setVisibility, and getIsShow reads that same visibility back. Another d_2 can be stored
 * on the view and returned from it.
 */
package com.bratenix.ledflash.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.ledflash.R;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.torreza.ui.IgnoreRecycleImageView;

import org.dobest.libnativemanager.c_2;
import org.dobest.libnativemanager.d_2;

public class view_fb_native_view extends RelativeLayout implements d_2 {

    private TextView titleText;
    private TextView descriptionText;
    private IgnoreRecycleImageView coverImage;
    private AdIconView adIconView;
    private TextView actionButton;

    private View iconImage;

    private boolean bigImageLight=false;
    /**
     * Static, so every instance shares one cache; it is created by the first initViews or
     * getAdCache call.
     */
    static org.dobest.libnativemanager.a.a adCache;
    private boolean loaded = false;
    private RelativeLayout clickArea;
    /**
     * Field initializers run after super() and before the constructor body, so initViews always
     * sees HOMETOP here.
     */
    private d_2.a layoutType= d_2.a.HOMETOP;
    private MediaView mediaView;
    private View adChoices;

    public view_fb_native_view(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public view_fb_native_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public view_fb_native_view(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {

        try {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With layoutType still HOMETOP, the first branch inflates native_ad_hometop, and the
            // final else uses the same layout for any other value.
            if (layoutType== d_2.a.HOMETOP) {
                inflater.inflate(R.layout.native_ad_hometop, this, true);
            } else if (layoutType== d_2.a.SHARE) {
                inflater.inflate(R.layout.native_ad_share, this, true);
            } else if (layoutType== d_2.a.SAVE) {
                inflater.inflate(R.layout.native_ad_save, this, true);
            } else if (layoutType== d_2.a.BACK) {
                inflater.inflate(R.layout.native_ad_back, this, true);
            } else if (layoutType== d_2.a.BANNER) {
                inflater.inflate(R.layout.native_ad_banner, this, true);
            } else if (layoutType== d_2.a.CHARGE) {
                inflater.inflate(R.layout.native_ad_charge, this, true);
            } else if (layoutType== d_2.a.EXIT) {
                inflater.inflate(R.layout.native_ad_exit, this, true);
            }else{
                inflater.inflate(R.layout.native_ad_hometop, this, true);
            }

            clickArea= findViewById(R.id.native_ad_click_area);
            // An empty listener still makes the area clickable, so taps on it are consumed and
            // nothing happens.
            clickArea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            titleText = findViewById(R.id.native_ad_title);

            adIconView = findViewById(R.id.native_ad_icon_view);

            descriptionText = findViewById(R.id.native_ad_body);

            coverImage = findViewById(R.id.native_ad_cover_image);
            actionButton = findViewById(R.id.native_ad_call_to_action);
            iconImage = findViewById(R.id.native_ad_icon_image);
            mediaView = findViewById(R.id.native_ad_media_view);

            adChoices=findViewById(R.id.native_ad_choices);
        } catch (Exception e) {
            Log.e("FaceBookAdActivity", e.toString());
        } catch (Throwable e) {
            Log.e("FaceBookAdActivity", e.toString());
        }

        // Runs even after a failed inflate, so the cache exists once any instance has been built.
        if (adCache == null) {
            adCache = new org.dobest.libnativemanager.a.a();
        }
    }



    /**
     * Unlike getAdCache, this returns null when no view has been constructed yet.
     */
    public static org.dobest.libnativemanager.a.a getADCache() {
        return adCache;
    }

    @Override
    public void a() {
        // INVISIBLE hides the view but keeps its layout space, so the surrounding layout does not
        // shift.
        setVisibility(View.INVISIBLE);
    }




    @Override
    public void b() {
        setVisibility(View.VISIBLE);
    }

    public boolean getBigImageLightShow() {
        return bigImageLight;
    }

    public TextView getBtnView(){
        return actionButton;
    }

    @Override
    public boolean getIsShow() {
        // True only when the view is VISIBLE; INVISIBLE from a(), or any other visibility, reads
        // as not shown.
        return getVisibility() == VISIBLE;
    }

    @Override
    public d_2 getNextButtonAdManager() {
        return nextButtonAdManager;
    }

    @Override
    public boolean getIsSuccess() {
        return loaded;
    }
d_2 nextButtonAdManager;
    @Override
    public void setBigImageLightShow(boolean isShow) {
        bigImageLight=isShow;
    }

    /**
     * Stores the d_2 that getNextButtonAdManager hands back; it is null until set.
     */
    public void setNextButtonAdManager(d_2 nextButtonAdManager) {
        this.nextButtonAdManager = nextButtonAdManager;
    }

    public void setIsCanAllViewClick(boolean isCanAllViewClick) {
    }

    public void setIsCanReload(boolean isCanReload) {
    }

    public void setNativeAdLoadSuccessListener_forLayout(c_2 adLoadSuccessListener_forLayout) {
    }

    public void setPLACEMENT_ID(String placementIDStr) {
    }

    public void setNativeAdLoadSuccessListener(c_2 adLoadSuccessListener) {
    }

    /**
     * Creates the cache if needed, so callers get a non-null cache even before any view exists.
     */
    public static org.dobest.libnativemanager.a.a getAdCache() {
        if (adCache == null) {
            adCache = new org.dobest.libnativemanager.a.a();
        }


        return adCache;
    }

    @Override
    public String getClassName() {
        return view_fb_native_view.class.getSimpleName();

    }


}
