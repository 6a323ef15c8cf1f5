/*
 * Settings screen with an enable switch, share and privacy-policy rows, and a row that opens
 * PermissionFragment. Views are found in onCreateView, listeners are attached in
 * onActivityCreated, and onResume then sets the switch from the stored "enable" preference.
 * Turning the switch on saves the value, blinks the torch on a background thread and, if
 * VideoFlashFragment reports its light on, clears that flag and broadcasts a local "TURNOFF"
 * action.
 */
package app.flashlight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratenix.ledflash.activity.PrivacyPolicyActivity;
import com.bratenix.ledflash.R;
import com.bratenix.ledflash.flashlight.BaseApplication;

import app.config.AdConfigStore;
import app.presenter.ItemListModel;
import app.presenter.ItemListPresenter;
import app.presenter.ItemListView;
import app.presenter.MvpFragment;
import app.theme.AppPrefs;
import app.theme.FlashController;
import app.theme.ShareUtil;

public class SettingsFragment extends MvpFragment<SettingsFragment, ItemListPresenter> implements ItemListView
{
    /**
     * Found in onCreateView; no other code here reads it.
     */
    FrameLayout adContainer;
    private ToggleButton enableToggle;
    private LinearLayout permissionLayout;
    private LinearLayout privacyPolicyLayout;
    private LinearLayout shareLayout;

    private void setupListeners() {
        // Also fires when setChecked in onResume or setLoading changes the state. Restoring "enable" to
        // true therefore saves it again and runs a blink.
        this.enableToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {

                onFlashToggled(SettingsFragment.this.getContext(), isChecked);
            }
        });
        this.shareLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                SettingsFragment.shareApp(SettingsFragment.this.getActivity());
            }
        });
        this.privacyPolicyLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Intent intent = new Intent(SettingsFragment.this.getActivity(), PrivacyPolicyActivity.class);
                SettingsFragment.this.startActivity(intent);
            }
        });
        this.permissionLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Show the permission dialog only if it is not already shown
                PermissionFragment permissionFragment = (PermissionFragment)SettingsFragment.this.getFragmentManager().findFragmentByTag(PermissionFragment.class.getName());
                // The lookup and the creation use the same class-name tag, and showNow adds it at
                // once, so a quick second tap finds it and creates nothing.
                if(permissionFragment==null)
                {
                    permissionFragment = new PermissionFragment();
                    permissionFragment.showNow(SettingsFragment.this.getFragmentManager(), PermissionFragment.class.getName());
                }
            }
        });

        AdConfigStore.getInstance().isEnabled(BaseApplication.getAppContext(),"setting_native_ad_show");

    }

    /**
     * Runs on a new thread because it sleeps between torch changes. The state flips only when
     * setTorch returns true, so a failed call still uses up one of the four passes. When every
     * call succeeds, the trace is on for 10 ms, off for 50 ms, on for 10 ms, off for 50 ms, then
     * turnOff. If anything throws, turnOff is tried once more and its own failure is ignored.
     */
    public void startFlashBlink() {

        new Thread(new Runnable()
        {
            public void run() {

                boolean flag = true;
                try {
                    // Toggle the torch a few times, then switch it off
                    for (int i = 0; i < 4; i++)
                    {
                        if (FlashController.getInstance(SettingsFragment.this.getContext()).setTorch(flag)) {

                            if (flag) {

                                SystemClock.sleep(10L);
                            }
                            else
                            {
                                SystemClock.sleep(50L);
                            }

                            flag = !flag;

                        }
                    }
                    FlashController.getInstance(SettingsFragment.this.getContext()).turnOff();
                }
                catch (Exception exception)
                {
                    try
                    {
                        FlashController.getInstance(SettingsFragment.this.getContext()).turnOff();
                    }
                    catch (Exception ignored) {
                    }
                    exception.printStackTrace();
                }

            }
        }).start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setupListeners();
    }

    @Override
    public void onResume() {

        super.onResume();
        AppPrefs.getInstance(getContext());
        // The static getBoolean is called after a getInstance call whose result is discarded, the
        // same order saveEnabledState uses.
        enableToggle.setChecked(AppPrefs.getBoolean("enable"));

    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public ItemListPresenter getPresenter()
    {
        // Builds a new presenter with a new model on every call.
        return new ItemListPresenter(new ItemListModel());
    }

    public static void shareApp(Activity activity)
    {
        activity.getResources();
        // The message ends with the installed package name read from the activity's application
        // info.
        String message = ":Bring you most super cool call effects. get it from Google play: https://play.google.com/store/apps/details?id=" + activity.getApplicationInfo().packageName;
        ShareUtil.share(activity, null, "Color Phone", message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with a null parent, so the root element's layout parameters are not resolved
        // against a container.
        View view = inflater.inflate(R.layout.fragment_settings, null);
        this.enableToggle = view.findViewById(R.id.enable_toggle);
        this.shareLayout = view.findViewById(R.id.share_layout);
        this.privacyPolicyLayout = view.findViewById(R.id.privacy_policy_layout);
        this.permissionLayout = view.findViewById(R.id.permission_layout);
        this.adContainer = view.findViewById(R.id.settings_ad_container);

        return view;

    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter)
    {

    }

    /**
     * Sets the switch directly; if the state changes, the switch's listener runs, saving the value
     * and, for true, blinking the torch.
     */
    @Override
    public void setLoading(boolean checked)
    {
        this.enableToggle.setChecked(checked);
    }

    private void onFlashToggled(Context context, boolean enabled) {

        // Every change is saved, but turning the switch off only saves the value and makes no
        // torch call.
        saveEnabledState(enabled);

        if(enabled)
        {
            startFlashBlink();

            // isLightOn is a static field shared with VideoFlashFragment, and it is cleared before
            // the local broadcast is sent.
            if(VideoFlashFragment.isLightOn)
            {
                VideoFlashFragment.isLightOn = false;
                Intent intent = new Intent();
                intent.setAction("TURNOFF");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }

        }

    }
    public void saveEnabledState(Boolean enableState)
    {
        AppPrefs.getInstance(getContext());
        // The Boolean parameter is unboxed here, so a null argument would throw; the listener only
        // passes a primitive value.
        AppPrefs.putBoolean("enable", enableState.booleanValue());
    }
}
