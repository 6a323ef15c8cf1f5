/*
 * Drives the torch from one screen. A power button toggles the light, a snapping horizontal wheel
 * picks steady, flashing or a pulse rate, and a color button opens a skin dialog whose choice is
 * saved and repainted. The on/off state lives in the static isLightOn: toggleFlash flips it and
 * updateLightState paints the buttons to match. When the wheel stops, ScrollListener stores its
 * mode index in the adapter through setCount, and startCurrentColor reads it back when the light
 * turns on. Views are bound in onCreateView, and every listener is wired in onActivityCreated,
 * which relies on those bindings.
 */
package app.flashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bratenix.ledflash.R;
import com.bratenix.ledflash.ad.AdLoadActivity;
import com.bratenix.ledflash.flashlight.BaseApplication;
import com.torreza.model.FlashLightBean;
import com.torreza.torch.FlashLightManager;
import com.torreza.ui.ControlScrollAdapter;
import com.torreza.ui.IgnoreRecycleImageView;
import com.torreza.ui.SkinChooseDialogFragment;
import com.torreza.util.Utils;

import app.analytics.FlurryAnalytics;
import app.theme.AppPrefs;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.litepal.LitePal;

public class VideoFlashFragment extends Fragment {

    private IgnoreRecycleImageView powerButton;
    private IgnoreRecycleImageView secondLightImage;
    private IgnoreRecycleImageView toggleButton;
    private IgnoreRecycleImageView bottomIcon;
    private IgnoreRecycleImageView headImage;

    private IgnoreRecycleImageView colorButton;
    private IgnoreRecycleImageView titleIcon;

    /**
     * Static, so the on/off state outlives this fragment instance; onResume repaints from it.
     */
    public static boolean isLightOn = false;


    private ControlScrollAdapter colorAdapter;
    private RecyclerView flashRecycler;

    private FlashLightManager flashLightManager;
    private LinearSnapHelper snapHelper;
    private Disposable clickDisposable;
    private View skinView;
    private FlashLightBean currentBean;
    private com.facebook.ads.NativeAd nativeAd ;

    /**
     * Bound to the looper of the thread that creates the fragment. It defers torch work out of the
     * click and scroll callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Kept in a field so that onDestroyView can unregister the same receiver instance.
     */
    private BroadcastReceiver turnOffReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_flash, container, false);
        flashLightManager = FlashLightManager.getInstance(getContext());
        titleIcon = view.findViewById(R.id.title_icon);
        headImage = view.findViewById(R.id.head_image);
        bottomIcon = view.findViewById(R.id.bottom_background);
        flashRecycler = view.findViewById(R.id.recycle_flash);
        secondLightImage = view.findViewById(R.id.button_second);
        skinView = view.findViewById(R.id.skin_view);
        colorButton = view.findViewById(R.id.color_button);
        powerButton = view.findViewById(R.id.power_button);
        // Raises the ad view above its siblings so that the other views in this layout are drawn
        // beneath it.
        view.findViewById(R.id.outcall_ad_view).bringToFront();
        toggleButton = view.findViewById(R.id.toggle_icon);
        return view;
    }

    /**
     * Restores the skin chosen earlier by looking up the saved name in the LitePal table and
     * applying the first match. If no name is saved or no row matches, currentBean stays as it
     * was.
     */
    private void loadSavedBean() {
        String flashLightBeanName  = AppPrefs.getString("flash_light_bean_name", null);
        if(flashLightBeanName!= null){
            List<FlashLightBean> list = LitePal.where("name = ?", flashLightBeanName).find(FlashLightBean.class);
            if(list != null && list.size()>0){
                FlashLightBean bean = list.get(0);
                if(bean != null){
                    currentBean = bean;
                    applyBean();
                }
            }
        }
    }

    /**
     * If a loader returns null, the current head image or background is kept. The power buttons
     * are repainted only while the light is on, because the off state does not use the bean's
     * color.
     */
    private void applyBean() {
        if(currentBean != null) {
            Bitmap head = Utils.loadBitmap(getContext(), currentBean.getHead_space());
            if(head != null) {
                headImage.setImageBitmap(head);
            }
            Drawable bg = Utils.loadDrawable(getContext(), currentBean.getSkin());
            if(bg != null) {
                skinView.setBackground(bg);
            }
            setColorButtonBackground(currentBean.getColor());
            if(isLightOn){
                updateLightState(isLightOn);
            }
        }
    }


    /**
     * The animated toggle icon opens AdLoadActivity and does not touch the torch.
     */
    private void setupToggleClick(){
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent adLoadIntent = new Intent(VideoFlashFragment.this.getContext(), AdLoadActivity.class);
                VideoFlashFragment.this.startActivity(adLoadIntent);
            }
        });
    }


    /**
     * A color outside the six cases leaves the button's background unchanged. setColorBackground
     * matches the same six values.
     */
    private void setColorButtonBackground(int color){
        switch (color){
            case Color.RED:
                colorButton.setBackgroundResource(R.drawable.bg_home_circle_red);
                break;
            case Color.YELLOW:
                colorButton.setBackgroundResource(R.drawable.bg_home_circle_yellow);
                break;
            case Color.BLUE:
                colorButton.setBackgroundResource(R.drawable.bg_home_circle_blue);
                break;
            case Color.GREEN:
                colorButton.setBackgroundResource(R.drawable.bg_home_circle_green);
                break;
            case 0xFF9900FF:
                colorButton.setBackgroundResource(R.drawable.bg_home_circle_purple);
                break;
            case 0xFFFF8000:
                colorButton.setBackgroundResource(R.drawable.bg_home_circle_orange);
                break;
        }
    }

    private void setColorBackground(int color) {
        switch (color){
            case Color.RED:
                powerButton.setBackgroundResource(R.drawable.bg_light_red);
                secondLightImage.setBackgroundResource(R.drawable.bg_second_light_red);
                break;
            case Color.YELLOW:
                powerButton.setBackgroundResource(R.drawable.bg_light_yellow);
                secondLightImage.setBackgroundResource(R.drawable.bg_second_light_yellow);
                break;
            case Color.BLUE:
                powerButton.setBackgroundResource(R.drawable.bg_light_blue);
                secondLightImage.setBackgroundResource(R.drawable.bg_second_light_blue);
                break;
            case Color.GREEN:
                powerButton.setBackgroundResource(R.drawable.bg_light_green);
                secondLightImage.setBackgroundResource(R.drawable.bg_second_light_green);
                break;
            case 0xFF9900FF:
                powerButton.setBackgroundResource(R.drawable.bg_light_purple);
                secondLightImage.setBackgroundResource(R.drawable.bg_second_light_purple);
                break;
            case 0xFFFF8000:
                powerButton.setBackgroundResource(R.drawable.bg_light_orange);
                secondLightImage.setBackgroundResource(R.drawable.bg_second_light_orange);
                break;
        }
    }

    /**
     * Synchronized together with setFlashSpeed, so a toggle and a mode change cannot interleave
     * torch calls. Turning off repaints first, then stops blinking before switching the torch off.
     * Turning on starts the stored mode before repainting. The flag is flipped last, after either
     * branch.
     */
    private synchronized void toggleFlash() {
        if (isLightOn) {
            updateLightState(false);
            flashLightManager.stopBlinking();
            flashLightManager.turnTorchOff();
        }
        else {
            startCurrentColor();
            updateLightState(true);
        }
        isLightOn = !isLightOn;
    }

    private void startCurrentColor() {
        // Uses the adapter's getCount, the value ScrollListener sets through setCount(pos) when
        // the wheel stops, as the mode position.
        setFlashSpeed(colorAdapter.getCount());
    }

    /**
     * Maps the adapter value at position to a torch mode: -2 closes the torch, -1 starts flashing,
     * 0 holds it steady, and a positive value is a pulse rate per second. stopBlinking is called
     * first in every case, before the new mode begins.
     */
    private synchronized void setFlashSpeed(int position) {
        int speed = colorAdapter.getValue(position);
        flashLightManager.stopBlinking();
        if (speed == -2) {
            flashLightManager.closeTorch();
        }
        else if (speed == -1) {
            flashLightManager.startFlashing();
        }
        else if (speed == 0) {
            flashLightManager.turnTorchOn();
        } else {
            // Integer division in milliseconds: a value of 4 gives 250 ms, and 3 gives 333 ms.
            long interval =  (1000L / speed);
            flashLightManager.setInterval(interval);
            flashLightManager.startPulsing();
        }
    }

    public void onCameraPermissionGranted() {
        toggleFlash();
    }

    public void onCameraPermissionDenied() {
        Toast.makeText(getContext(), "open flash light need camera permission!", Toast.LENGTH_SHORT).show();
    }

    public void checkCameraPermission() {
        // On API 26 and above, the torch is toggled without a permission check. Below that, the
        // helper either toggles at once or requests the camera permission and toggles from the
        // result callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            toggleFlash();
        }
        else {
            CameraPermissionHelper.requestCameraPermission(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        colorAdapter = new ControlScrollAdapter(getContext());
        flashRecycler.setAdapter(colorAdapter);
        flashRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(flashRecycler);

        //Add the position to scroll, so will give the illusion of infinite scroll
        flashRecycler.scrollToPosition(Integer.MAX_VALUE/2);

        // Wheel changes reach the torch only while the light is on. When it is off, the listener
        // still stores the new position, and the next toggle uses it.
        ScrollListener scrollListener = new ScrollListener(snapHelper);
        scrollListener.setScrollStopListener(new ScrollListener.ScrollStopCallback() {
            @Override
            public void onScrollStopped(final int position) {
                if(isLightOn) {//先停止，然后再开启
                    // Posted rather than run inline, so the torch switch happens after the scroll
                    // callback returns.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setFlashSpeed(position);
                        }
                    });
                }
            }
        });
        flashRecycler.addOnScrollListener(scrollListener);

        // Power-button clicks arrive through ClickObservable; the disposable is kept so onDestroy can end
        // the subscription.
        clickDisposable = Observable
                .create(new ClickObservable(powerButton))
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<View>() {

                    @Override
                    public void accept(View view) {
                        // The permission check and toggle are posted to the handler. throttleFirst
                        // above passes the first click and drops any others within the next 200
                        // ms, so a quick double tap toggles only once.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                checkCameraPermission();
                            }
                        });
                        // Every click that passes the throttle logs a flashlight_use event,
                        // whatever the permission outcome.
                        Map<String, String> params = new HashMap<>();
                        params.put("flashlight_button","flashlight_button");
                        FlurryAnalytics.logEvent(BaseApplication.getAppContext(), "flashlight_use",params);
                    }
                });

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("flashlight_theme","flashlight_theme");
                FlurryAnalytics.logEvent(BaseApplication.getAppContext(), "flashlight_use",params);
                // The dialog position comes from the button's on-screen location: x is its right
                // edge plus 30dp, and y is its top plus half its width, minus 82.5dp.
                SkinChooseDialogFragment skinDialog = new SkinChooseDialogFragment();
                Bundle args = new Bundle();
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                v.getLocationInWindow(location);
                args.putInt("location_x", x + v.getWidth() + Utils.dpToPx(v.getContext(), 30));
                args.putInt("location_y", y + v.getWidth() /2 - Utils.dpToPx(v.getContext(), 82.5f));
                skinDialog.setArguments(args);
                skinDialog.setOnSkinChooseListener(new SkinChooseDialogFragment.OnSkinChooseListener() {
                    @Override
                    public void onSkinChoose(FlashLightBean bean) {
                        // The choice is kept in three places: this field, the name in preferences,
                        // and the row saved through LitePal. loadSavedBean reads the last two back
                        // on each resume.
                        currentBean = bean;
                        AppPrefs.putString("flash_light_bean_name",bean.getName());
                        bean.save();
                        applyBean();
                    }
                });
                // An IllegalStateException from showing the dialog is printed rather than crashing
                // the app.
                try {
                    skinDialog.show(getFragmentManager(),
                            SkinChooseDialogFragment.class.getName());
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                }


            }
        });



        // Glide plays the toggle icon as an animated GIF, and the load is tied to this fragment's
        // lifecycle.
        RequestBuilder<GifDrawable> requestBuilder = Glide.with(this).asGif();
        requestBuilder.load(R.drawable.ic_toggle_gif);
        requestBuilder.into(toggleButton);

        setupToggleClick();

        // A local TURNOFF broadcast repaints the off state, stops blinking and switches the torch
        // off. It leaves isLightOn unchanged.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(turnOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateLightState(false);

                flashLightManager.stopBlinking();
                flashLightManager.turnTorchOff();
            }
        }, new IntentFilter("TURNOFF"));
    }

    /**
     * The TURNOFF receiver is registered with each view in onActivityCreated, so it ends with it.
     */
    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(turnOffReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases the torch manager, ends the click subscription so ClickObservable stops
        // emitting, and destroys the ad if one is set. The receiver was already unregistered in
        // onDestroyView.
        if (flashLightManager != null) {
            flashLightManager.release();
        }

        if (clickDisposable != null && !clickDisposable.isDisposed()) {
            clickDisposable.dispose();
        }

        if(nativeAd != null){
            nativeAd.destroy();
        }

        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Repaints from the static flag first. loadSavedBean may then repaint again in the saved
        // bean's color.
        updateLightState(isLightOn);
        loadSavedBean();
    }


    /**
     * The parameter shadows the static isLightOn, so this method only paints and never changes
     * state. If no bean is loaded yet, the on state uses the blue drawables.
     */
    public void updateLightState(boolean isLightOn) {
        if(isLightOn){
            if(currentBean == null){
                powerButton.setBackgroundResource(R.drawable.bg_light_blue);
                secondLightImage.setBackgroundResource(R.drawable.bg_second_light_blue);
            } else {
                setColorBackground(currentBean.getColor());
            }
        } else {
            powerButton.setBackgroundResource(R.drawable.bg_power_off);
            secondLightImage.setBackgroundResource(R.drawable.bg_circle_white);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so that request code 0 reaches the helper.
        CameraPermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Reports the wheel's snapped mode, taken as the adapter position modulo 7, to a callback each
     * time scrolling stops on a new mode.
     */
    static class ScrollListener extends RecyclerView.OnScrollListener {

        interface ScrollStopCallback{
            void onScrollStopped(int position);
        }

        private LinearSnapHelper snapHelper;
        private ScrollStopCallback callback;

        //Outside the 0..6 range, so the first stop always differs
        private int lastPosition = 7;

        //We need to pass the SnapHelper to find the current snapped position
        public ScrollListener(LinearSnapHelper helper) {
            this.snapHelper = helper;
        }

        public void setScrollStopListener(ScrollStopCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only a fully stopped scroll counts. The large positions from the infinite-scroll
            // start fold into 0..6. The start position 1073741823 equals 7 × 153391689, so it maps
            // to 0, and 1073741825 maps to 2.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int pos = recyclerView.getChildAdapterPosition(snapHelper.findSnapView(manager)) % 7;
                ControlScrollAdapter adapter = (ControlScrollAdapter) recyclerView.getAdapter();
                // The highlight is refreshed on every stop. setCount and the callback run only
                // when the mode has changed and a callback is set.
                adapter.setSelectedPosition(pos);
                if(pos != lastPosition){
                    lastPosition = pos;
                    if(callback != null) {
                        adapter.setCount(pos);
                        callback.onScrollStopped(lastPosition);
                    }
                }
            }
        }


    }

    /**
     * Turns a view's clicks into an Observable. The constructor takes over the view's click
     * listener, and subscribe keeps the emitter. Clicks before subscription or after disposal are
     * dropped, and a later subscription replaces the stored emitter.
     */
    static class ClickObservable implements ObservableOnSubscribe<View>, View.OnClickListener {
        private ObservableEmitter<View> emitter;
        public ClickObservable(View view) {
            view.setOnClickListener(this);
        }

        @Override
        public void subscribe(ObservableEmitter<View> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onClick(View v) {
            if (emitter != null && !emitter.isDisposed()) {
                emitter.onNext(v);
            }
        }
    }
}
