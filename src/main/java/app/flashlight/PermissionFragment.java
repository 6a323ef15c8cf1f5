/*
 * Shows a full-screen dimmed dialog with four permission rows (call, storage, notification and
 * camera), each drawn in a granted or a denied style. onAttach stores the context, and
 * onCreateView styles the dialog window and finds the row views. onActivityCreated then binds the
 * click handlers, so the handlers depend on the views found earlier. A tap goes to
 * PermissionRequester, which either calls back at once when the permissions are already held or
 * asks the system; the system's answer comes back through onRequestPermissionsResult into the same
 * callbacks. onResume re-reads every permission and repaints all four rows, which also picks up
 * changes made in the settings screens this dialog opens.
 */
package app.flashlight;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bratenix.ledflash.activity.PermissionGuideActivity;
import com.bratenix.ledflash.R;
import com.bratenix.ledflash.flashlight.BaseApplication;

import app.analytics.FlurryAnalytics;
import app.theme.CallFlashConfig;
import app.theme.PermissionSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * PermissionRequester is the only caller shown for the on...Granted, on...RationaleCancel and
 * on...PermissionRationale methods. The rationale methods are empty, so a denial for which the
 * system would still show a rationale leaves that row unchanged.
 */
public class PermissionFragment extends DialogFragment
{
    /**
     * Each permission row has four views: the clickable row, a background view whose drawable
     * marks the state, and a title and a subtitle that are recolored with it. All of them are
     * found in onCreateView.
     */
    private View callBg;
    private TextView callSubtitle;
    private TextView callTitle;
    private View callView;
    private View cameraBg;
    private TextView cameraSubtitle;
    private TextView cameraTitle;
    private View cameraView;
    /**
     * Assigned in onAttach(Context) and null before that, yet every permission check and guide intent
     * below reads it.
     */
    private Context context;
    private View closeView;
    private View notificationBg;
    private TextView notificationSubtitle;
    private TextView notificationTitle;
    private View notificationView;
    private View storageBg;
    private TextView storageSubtitle;
    private TextView storageTitle;
    private View storageView;

    /**
     * Dereferences the view fields assigned in onCreateView(LayoutInflater, ViewGroup, Bundle), so it throws
     * if they are still null when this runs.
     */
    private void bindClickListeners()
    {
        closeView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                PermissionFragment.this.dismiss();
            }
        });

        callView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // From API 26 the call row also asks for ANSWER_PHONE_CALLS and uses request code
                // 5 instead of 4, so its result is routed to the Api26 callbacks.
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O)
                    PermissionRequester.requestCallApi26(PermissionFragment.this);
                else
                    PermissionRequester.requestCall(PermissionFragment.this);
            }
        });

        storageView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                PermissionRequester.requestStorage(PermissionFragment.this);
            }
        });

        notificationView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // The notification row needs both the phone-state and contacts permissions and
                // this app listed as an enabled notification listener. When both already hold,
                // PermissionRequester checks the same two permissions, finds them held and marks
                // the row granted without a system request.
                boolean flagPermission = permissions.dispatcher.PermissionUtils.hasSelfPermissions(context, new String[] {"android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS"});
                boolean flagService = isNotificationListenerEnabled();
                if((flagPermission)&&(flagService))
                    PermissionRequester.requestNotificationAccess(PermissionFragment.this);
                else
                {
                    // If both checks fail, both settings screens are opened one after the other,
                    // and each of them posts its own guide screen 500 ms later.
                    if(!flagPermission)
                        openPermissionSettings();
                    if(!flagService)
                        openNotificationSettings();
                }
            }
        });

        cameraView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                PermissionRequester.requestCamera(PermissionFragment.this);
            }
        });
    }

    /**
     * Logs an analytics event, opens the system notification-listener settings and then starts
     * PermissionGuideActivity after a delay.
     */
    private void openNotificationSettings() {

        Map<String, String> eventParams = new HashMap<>(1);
        eventParams.put("callflash_open_setting", "notification");
        FlurryAnalytics.logEventWithCount(BaseApplication.getAppContext(), "callflash_open_setting", eventParams, 1);

        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            // The intent is started from the application context rather than an activity, and
            // Android requires FLAG_ACTIVITY_NEW_TASK for that.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getAppContext().startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            // Fall back to the settings screen component directly
            try
            {
                // Used when no activity handles the action. It targets the settings app's
                // notification-access screen by component name and adds an extra naming the
                // fragment to show. A failure here is only printed.
                Intent fallbackIntent = new Intent();
                fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fallbackIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                fallbackIntent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                BaseApplication.getAppContext().startActivity(fallbackIntent);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }

        // new Handler() binds to the looper of the thread running the click. The guide activity is
        // started from this fragment 500 ms after the settings screen was launched.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Intent guideIntent = new Intent(context, PermissionGuideActivity.class);
                startActivity(guideIntent);
            }
        }, 500L);
    }

    /**
     * Reached from each RationaleCancel callback, and from the notification row when its runtime
     * permissions are missing. It opens this app's settings screen through PermissionSettings so
     * the user can grant permissions there; onResume repaints the rows when the dialog comes back.
     */
    private void openPermissionSettings() {

        Map<String, String> eventParams = new HashMap<>(1);
        eventParams.put("callflash_open_setting", "permission");
        FlurryAnalytics.logEventWithCount(BaseApplication.getAppContext(), "callflash_open_setting", eventParams, 1);

        PermissionSettings.openAppSettings(BaseApplication.getAppContext());

        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                Intent guideIntent = new Intent(context, PermissionGuideActivity.class);
                startActivity(guideIntent);
            }
        }, 500L);
    }

    public void onCallGranted()
    {
        setCallGrantedUi();
    }

    /**
     * Results with request codes 4 and 5 both end in the same granted call style.
     */
    public void onCallGrantedApi26()
    {
        setCallGrantedUi();
    }

    public void onStorageGranted()
    {
        setStorageGrantedUi();
    }

    public void onNotificationGranted()
    {
        setNotificationGrantedUi();
    }

    /**
     * The secure setting holds every enabled notification listener as a single string of component
     * names. The check is true when this package name appears anywhere in that string, and a null
     * setting counts as disabled.
     */
    public boolean isNotificationListenerEnabled() {

        String pkgName = BaseApplication.getAppContext().getPackageName();
        final String flat = Settings.Secure.getString(BaseApplication.getAppContext().getContentResolver(),
                "enabled_notification_listeners");
        if (flat != null)
            return flat.contains(pkgName);
        return false;
    }

    public void onCameraGranted() {
        setCameraGrantedUi();
    }

    /**
     * When the system would show a rationale after a denial, nothing happens here, and the row
     * stays in its denied style until it is tapped again.
     */
    public void onCallPermissionRationale() {}

    public void onCallPermissionRationaleApi26() {}

    /**
     * Reached when a call request was denied and no rationale would be shown, so the user is sent
     * to the app settings screen.
     */
    public void onCallRationaleCancel()
    {
        openPermissionSettings();
    }

    public void onCameraRationaleCancel()
    {
        openPermissionSettings();
    }

    public void onCameraPermissionRationale() {}

    public void onCallApi26RationaleCancel()
    {
        openPermissionSettings();
    }

    public void onStoragePermissionRationale() {}

    /**
     * The denied style leaves the row unselected and enabled so it can be tapped, and uses the
     * row's own background drawable. The granted style disables the row, so a granted permission
     * cannot be asked for again from here, and uses one shared background with white text. Each
     * row has the same pair of methods.
     */
    public void setCallDeniedUi()
    {
        callView.setSelected(false);
        callBg.setBackgroundResource(R.drawable.perm_bg_call);
        callView.setEnabled(true);
        callTitle.setTextColor(-13421773);
        callSubtitle.setTextColor(-6710887);
    }

    public void setCallGrantedUi()
    {
        callView.setSelected(true);
        callBg.setBackgroundResource(R.drawable.perm_bg_granted);
        callView.setEnabled(false);
        callTitle.setTextColor(Color.WHITE);
        callSubtitle.setTextColor(Color.WHITE);
    }

    public void setCameraDeniedUi()
    {
        cameraView.setSelected(false);
        cameraBg.setBackgroundResource(R.drawable.perm_bg_camera);
        cameraView.setEnabled(true);
        cameraTitle.setTextColor(-13421773);
        cameraSubtitle.setTextColor(-6710887);
    }

    public void setCameraGrantedUi()
    {
        cameraView.setSelected(true);
        cameraBg.setBackgroundResource(R.drawable.perm_bg_granted);
        cameraView.setEnabled(false);
        cameraTitle.setTextColor(Color.WHITE);
        cameraSubtitle.setTextColor(Color.WHITE);
    }

    public void setNotificationDeniedUi()
    {
        notificationView.setSelected(false);
        notificationBg.setBackgroundResource(R.drawable.perm_bg_notification);
        notificationView.setEnabled(true);
        notificationTitle.setTextColor(-13421773);
        notificationSubtitle.setTextColor(-6710887);
    }

    public void setNotificationGrantedUi()
    {
        notificationView.setSelected(true);
        notificationBg.setBackgroundResource(R.drawable.perm_bg_granted);
        notificationView.setEnabled(false);
        notificationTitle.setTextColor(Color.WHITE);
        notificationSubtitle.setTextColor(Color.WHITE);
    }

    public void setStorageDeniedUi()
    {
        storageView.setSelected(false);
        storageBg.setBackgroundResource(R.drawable.perm_bg_storage);
        storageView.setEnabled(true);
        storageTitle.setTextColor(-13421773);
        storageSubtitle.setTextColor(-6710887);
    }

    public void setStorageGrantedUi()
    {
        storageView.setSelected(true);
        storageBg.setBackgroundResource(R.drawable.perm_bg_granted);
        storageView.setEnabled(false);
        storageTitle.setTextColor(Color.WHITE);
        storageSubtitle.setTextColor(Color.WHITE);
    }

    public void onStorageRationaleCancel() {

        openPermissionSettings();
    }

    /**
     * Runs each time the dialog returns to the foreground, including after the settings and guide
     * screens close, so the rows reflect permissions granted outside the app.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        updateCallState();
        updateStorageState();
        updateNotificationState();
        updateCameraState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Throws if getDialog() returns null here. The window is styled before the layout is inflated.
        Window window = getDialog().getWindow();
        // Android only accepts requestFeature before content is added to the window, which is why
        // this happens before the layout is inflated and set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dim amount only takes effect together with FLAG_DIM_BEHIND, which is added right
        // after this.
        layoutParams.dimAmount = 0.85f;
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Hide the system bars again whenever they become visible
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
        {
            public void onSystemUiVisibilityChange(int visibility) {
                int systemUi;
                // From KitKat, IMMERSIVE_STICKY makes bars that are swiped into view hide again on
                // their own; older versions fall back to LOW_PROFILE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    systemUi = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                else
                    systemUi = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                getDialog().getWindow().getDecorView().setSystemUiVisibility(systemUi);
            }
        });
        // attachToRoot is false because DialogFragment places the returned view into the dialog
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_permission, container, false);
        closeView = rootView.findViewById(R.id.permission_close);
        callView = rootView.findViewById(R.id.call_row);
        callTitle = rootView.findViewById(R.id.call_title);
        callSubtitle = rootView.findViewById(R.id.call_subtitle);
        callBg = rootView.findViewById(R.id.call_bg);
        storageView = rootView.findViewById(R.id.storage_row);
        storageTitle = rootView.findViewById(R.id.storage_title);
        storageSubtitle = rootView.findViewById(R.id.storage_subtitle);
        storageBg = rootView.findViewById(R.id.storage_bg);
        notificationView = rootView.findViewById(R.id.notification_row);
        notificationTitle = rootView.findViewById(R.id.notification_title);
        notificationBg = rootView.findViewById(R.id.notification_bg);
        notificationSubtitle = rootView.findViewById(R.id.notification_subtitle);

        cameraView = rootView.findViewById(R.id.camera_row);
        cameraTitle = rootView.findViewById(R.id.camera_title);
        cameraSubtitle = rootView.findViewById(R.id.camera_subtitle);
        cameraBg = rootView.findViewById(R.id.camera_bg);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Listeners are bound here, after onCreateView has assigned every row view.
        bindClickListeners();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionNames, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissionNames, grantResults);
        // Every result is forwarded whatever its code; PermissionRequester ignores codes it does
        // not handle.
        PermissionRequester.onPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Uses the same permission lists that PermissionRequester asks for on each API level, and
     * every one of them must be held for the granted style.
     */
    private void updateCallState()
    {
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O)
        {
            String[] callPermissions = new String[] { "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS" ,
                    "android.permission.ANSWER_PHONE_CALLS" };
            if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(this.context, callPermissions))
                setCallGrantedUi();
            else
                setCallDeniedUi();
        }
        else
        {
            String[] callPermissions = new String[] { "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS" };
            if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(this.context, callPermissions))
                setCallGrantedUi();
            else
                setCallDeniedUi();
        }
    }

    private void updateStorageState()
    {
        String[] storagePermissions = new String[] { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"  };
        if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(this.context, storagePermissions))
            setStorageGrantedUi();
        else
            setStorageDeniedUi();
    }

    private void updateNotificationState()
    {
        // Here the row depends on the stored CallFlashConfig flag and, from Lollipop, on the
        // notification-listener check. The phone-state and contacts permissions that the row's
        // click checks are not read here.
        boolean flag = CallFlashConfig.isEnabled();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            flag = flag && isNotificationListenerEnabled();

        if(flag)
            setNotificationGrantedUi();
        else
            setNotificationDeniedUi();
    }

    /**
     * The camera row is granted only when the CAMERA permission is held.
     */
    private void updateCameraState()
    {
        String[] cameraPermissions = new String[] { "android.permission.CAMERA" };
        if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(this.context, cameraPermissions))
            setCameraGrantedUi();
        else
            setCameraDeniedUi();
    }
}
