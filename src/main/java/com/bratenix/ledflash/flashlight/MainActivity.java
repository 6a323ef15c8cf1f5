/*
 * Hosts the app's three-page home screen: a ViewPager holding a video flash page, a call flash
 * list page and a settings page. Pages are switched by swiping or by tapping three bottom tabs,
 * and the tab icons and labels are kept in step with the page. It sends incoming diversion intents
 * to the theme preview screen, asks for storage permission on each resume through
 * StoragePermissions, and hides the navigation bar where one exists. Pressing back first offers
 * guide dialogs for app permissions and notification-listener access, then leaves through the
 * ad-clean screen, whose result decides whether the activity finishes; finish() logs which prompts
 * ended in success.
 */
package com.bratenix.ledflash.flashlight;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratenix.ledflash.activity.PermissionGuideActivity;
import com.bratenix.ledflash.activity.ThemePreviewActivity;
import com.bratenix.ledflash.ad.AdCleanComponentTwo;
import com.torreza.ui.IgnoreRecycleImageView;

import app.theme.adapter.ThemeFragmentAdapter;
import app.analytics.FlurryAnalytics;
import app.analytics.LikeDialog;
import app.analytics.RateBaseDialog;
import app.config.RemoteConfigManager;
import app.flashlight.SettingsFragment;
import app.flashlight.VideoFlashFragment;
import app.flashlight.VideoListFragment;
import app.theme.model.Material;
import app.theme.PermissionChecker;
import app.theme.PermissionSettings;
import app.theme.ThemeManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    @BindView(R.id.tv_image_light)
    TextView tvImageLight;
    @BindView(R.id.rl_image_light)
    RelativeLayout rlImageLight;
    @BindView(R.id.tv_image_phone)
    TextView tvImagePhone;
    @BindView(R.id.rl_image_phone)
    RelativeLayout rlImagePhone;
    @BindView(R.id.tv_image_setting)
    TextView tvImageSetting;
    @BindView(R.id.rl_image_setting)
    RelativeLayout rlImageSetting;

    @BindView(R.id.image_light)
    IgnoreRecycleImageView imageLight;
    @BindView(R.id.image_phone)
    IgnoreRecycleImageView imagePhone;
    @BindView(R.id.image_setting)
    IgnoreRecycleImageView imageSetting;
    @BindView(R.id.state)
    TextView state;
    @BindView(R.id.number)
    TextView number;
    @BindView(R.id.detail)
    TextView detail;
    @BindView(R.id.center)
    LinearLayout center;
    @BindView(R.id.content)
    FrameLayout content;
    /**
     * Request code for the ad-clean screen; onActivityResult compares against it to decide whether
     * to finish.
     */
    private int adCleanRequestCode = 136;
    private ThemeFragmentAdapter pagerAdapter;
    private ViewPager viewPager;

    /**
     * fragment集合
     */
    private ArrayList<Fragment> fragments;
    /**
     * Filled in onCreate from BaseApplication and replaced with an empty string when that returns
     * null or empty, so it is never null afterwards.
     */
    private String channel = "";
    /**
     * The Clicked flags record that the user tapped the button in the app-permission or
     * notification-listener guide dialog. The Shown flags record that the dialog was displayed,
     * and all four drive the exit decision in onBackPressed.
     */
    private boolean permissionClicked;
    private boolean notificationClicked;
    /**
     * Each Shown flag is set by showPermissionDialog, and onBackPressed only shows a dialog while
     * its flag is false, so each dialog appears at most once per activity instance. finish() also
     * reads these flags to decide which success events to log.
     */
    private boolean permissionDialogShown;
    private boolean notificationDialogShown;
    /**
     * Kept apart from the fragments list so onActivityResult can tell it to scroll to the playing
     * video after the theme preview returns.
     */
    private VideoListFragment callFlashFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must follow setContentView, because MainActivity_ViewBinding looks the views up
        // in the inflated layout and throws if one is missing.
        ButterKnife.bind(this);
        // Catches Throwable so that any kind of failure in remote config setup does not stop the
        // screen from starting.
        try {
            // 初始化远程配置
            RemoteConfigManager.getInstance(this).initAndFetch(this);
        } catch (Throwable t) {
        }

        channel = BaseApplication.getUriPath();
        if(TextUtils.isEmpty(channel)){
            channel = "";
        }
        // The pager is not bound through ButterKnife, so it is looked up here before
        // setupViewPager uses it.
        viewPager = findViewById(R.id.vp_content);
        setupViewPager();
        handleDiversionIntent(getIntent());

    }

    /**
     * Exiting never finishes directly; it opens the ad-clean screen and leaves the decision to
     * onActivityResult.
     */
    private void exitWithAd() {
        startAdCleanActivity();
    }

    /**
     * 处理分流跳转到主题预览页的intent
     */
    private void handleDiversionIntent(Intent intent) {
        // Only intents whose new_intent_action extra equals this marker are handled; any other
        // intent, including a normal launch, is ignored. The theme is found by the name in
        // position_diversion_jump_name, and if no theme matches, nothing opens.
        if ("jump_diversion_position".equals(intent.getStringExtra("new_intent_action"))) {
            String themeUnid = intent.getStringExtra("position_diversion_jump_name");
            Material material = ThemeManager.getInstance().findItemByName(themeUnid);
            if (material != null) {
                Intent intentToThemeDetail = new Intent(this, ThemePreviewActivity.class);
                intentToThemeDetail.putExtra("theme", material);
                intentToThemeDetail.putExtra("form", "result_page");
                // Request code 28 is matched in onActivityResult, where a result code of 28 as
                // well makes the call flash list scroll to its playing video.
                startActivityForResult(intentToThemeDetail, 28);
            }
        }
    }



    private void setupViewPager() {
        fragments = new ArrayList<>();
        callFlashFragment = new VideoListFragment();
        VideoFlashFragment videoFlashFragment = new VideoFlashFragment();
        SettingsFragment settingsFragment = new SettingsFragment();

        // Adapter order fixes the page indices: 0 is the video flash page, 1 the call flash list
        // and 2 settings. onPageSelected and onViewClicked both rely on these numbers.
        fragments.add(videoFlashFragment);
        fragments.add(callFlashFragment);
        fragments.add(settingsFragment);

        // 创建adapter
        pagerAdapter = new ThemeFragmentAdapter(getSupportFragmentManager(), fragments);
        // 设置adapter
        viewPager.setAdapter(pagerAdapter);
        //设置初始fragment
        viewPager.setCurrentItem(1);
        //设置viewPager可以滑动的缓存页面个数
        viewPager.setOffscreenPageLimit(3);
        // The listener is added after setCurrentItem(1), so the initial selection of page 1 does
        // not run it and no icon swap or event happens for it. With three pages, an offscreen
        // limit of 3 keeps every page alive while swiping.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each branch highlights one tab icon, shows only that tab's label and logs one
                // homeclick event with a count of 1. Position 0 checks the phone icon, 1 the light
                // icon and 2 the settings icon, and the bitmaps are decoded from resources again
                // on every page change.
                if (position == 0) {
                    imagePhone.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.phone_checked));
                    imageLight.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.light));
                    imageSetting.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.settings_normal));
                    tvImagePhone.setVisibility(View.VISIBLE);
                    tvImageLight.setVisibility(View.GONE);
                    tvImageSetting.setVisibility(View.GONE);
                    Map<String, String> properties = new HashMap<>();
                    properties.put("homeclick_flashlight", "homeclick_flashlight");
                    FlurryAnalytics.logEventWithCount(getApplicationContext(), "superflash_homeclick", properties, 1);
                } else if (position == 1) {
                    imagePhone.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.phone));
                    imageLight.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.light_checked));
                    imageSetting.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.settings_normal));
                    tvImageLight.setVisibility(View.VISIBLE);
                    tvImagePhone.setVisibility(View.GONE);
                    tvImageSetting.setVisibility(View.GONE);
                    Map<String, String> properties = new HashMap<>();
                    properties.put("homeclick_callflash", "homeclick_callflash");
                    FlurryAnalytics.logEventWithCount(getApplicationContext(), "superflash_homeclick", properties, 1);
                } else if (position == 2) {
                    imagePhone.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.phone));
                    imageLight.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.light));
                    imageSetting.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.settings_selected));
                    tvImageSetting.setVisibility(View.VISIBLE);
                    tvImageLight.setVisibility(View.GONE);
                    tvImagePhone.setVisibility(View.GONE);
                    Map<String, String> properties = new HashMap<>();
                    properties.put("homeclick_setting", "homeclick_setting");
                    FlurryAnalytics.logEventWithCount(getApplicationContext(), "superflash_homeclick", properties, 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

        });

    }

    /**
     * Logs the permission_open event, then opens the system notification-listener settings. The
     * application context is used, so FLAG_ACTIVITY_NEW_TASK is needed to start an activity from
     * outside an activity context.
     */
    private void openNotificationAccess() {
        Map<String, String> properties = new HashMap<>();
        properties.put("notification_open", "notification");
        //打开权限设置统计
        FlurryAnalytics.logEventWithCount(BaseApplication.getAppContext(), "permission_open", properties, 1);
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If the standard settings action has no handler, it tries the settings app's
            // notification access component directly. If that also fails, the error is only
            // printed and the guide screen below still opens.
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //部分手机并不支持,只能尝试启动
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                BaseApplication.getAppContext().startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // After 500 ms PermissionGuideActivity is started, whether or not a settings screen
        // opened. The Handler is created on the calling thread, which here is the dialog click on
        // the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.this, PermissionGuideActivity.class);
                MainActivity.this.startActivity(intent);
            }
        }, 500);
    }

    /**
     * 打开权限设置
     */
    private void openPermissionSettings() {
        //打开权限设置统计
        Map<String, String> properties = new HashMap<>();
        properties.put("notification_open", "permission");
        FlurryAnalytics.logEventWithCount(BaseApplication.getAppContext(), "permission_open", properties, 1);
        //打开权限设置
        PermissionSettings.openAppSettings(BaseApplication.getAppContext());

        // Same guide-screen step as in openNotificationAccess, but after 200 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.this, PermissionGuideActivity.class);
                MainActivity.this.startActivity(intent);
            }
        }, 200);
    }

    /**
     * 读取通知栏监听权限
     */
    private boolean isNotificationListenerEnabled() {
        String pkgName = BaseApplication.getAppContext().getPackageName();
        final String flat = Settings.Secure.getString(BaseApplication.getAppContext().getContentResolver(), "enabled_notification_listeners");
        // The secure setting holds the enabled listener components as one string. A null value
        // counts as not enabled; otherwise a plain substring search for this package name decides.
        if (flat != null) {
            return flat.contains(pkgName);
        }
        return false;
    }


    /**
     * 权限申请结果回调
     *
     * @param requestCode  请求code
     * @param permissions  权限
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are passed on to StoragePermissions, which acts only on request code 1 when
        // every permission was granted.
        StoragePermissions.handleStoragePermissionResult(this, requestCode, grantResults);
    }

    /**
     * 读写权限已授予时的回调
     */
    public void onPermissionGranted() {
    }

    @Override
    public void finish() {
        // 权限打开成功统计
        if (permissionDialogShown && PermissionChecker.isPermissionGranted()) {
            Map<String, String> properties = new HashMap<>();
            properties.put("permission_successed", "permission");
            FlurryAnalytics.logEventWithCount(BaseApplication.getAppContext(), "permission_open", properties, 1);
        }

        if (notificationDialogShown && isNotificationListenerEnabled()) {
            Map<String, String> properties = new HashMap<>();
            properties.put("permission_successed", "notification");
            FlurryAnalytics.logEventWithCount(BaseApplication.getAppContext(), "permission_open", properties, 1);
        }
        super.finish();
    }

    /**
     * 页面返回结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理广告界面的返回结果
        if (requestCode == adCleanRequestCode) {
            // Only the ad-clean screen's own result code finishes the activity; any other result
            // leaves the user on the home screen.
            if (resultCode == AdCleanComponentTwo.resultCode) {
                finish();
            }
        } else if (requestCode == 28 && resultCode == 28) {
            if (callFlashFragment != null) {
                callFlashFragment.scrollToPlayingVideo();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Worked case, with the permission missing and listener access off on API 21 or higher:
        // the first press shows both guide dialogs, sets both Shown flags and returns because no
        // button has been tapped. On the second press both checks are skipped because the dialogs
        // were already shown, so both Ok flags are true and it exits through the ad screen. If
        // both permissions are already on, no dialog shows and the first press exits.
        boolean permissionOk = false;
        boolean notificationOk = false;
        if (!permissionDialogShown && !PermissionChecker.isPermissionGranted()){
            showPermissionDialog(0);
            permissionOk = false;
        } else {
            permissionOk = true;
        }

        // Below API 21 the notification check is skipped and counts as satisfied.
        if(!notificationDialogShown  && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isNotificationListenerEnabled()){
            showPermissionDialog(1);
            notificationOk = false;
        } else {
            notificationOk = true;
        }

        // && binds tighter than ||, so this reads as (permission dialog shown and not tapped) or
        // (notification dialog shown and not tapped). In that case it exits only when this press
        // showed neither dialog, which is when both Ok flags are true.
        if(permissionDialogShown && !permissionClicked || notificationDialogShown && !notificationClicked){
            if (permissionOk && notificationOk) exitWithAd();
            return;
        }
        // Reached when every shown dialog had its button tapped, or when no dialog was ever shown.
        exitWithAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets a diversion intent delivered to an existing instance open the preview as well.
        handleDiversionIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Immersive flags are applied on every resume. The listener applies them again whenever
        // system UI visibility changes, such as when a swipe reveals the bars. Devices without a
        // navigation bar keep the normal bars.
        if (hasNavigationBar(this)) {
            applyImmersiveMode(getWindow());
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    final int flag = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) : (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    MainActivity.this.getWindow().getDecorView().setSystemUiVisibility(flag);
                }
            });
        }
        // Posted rather than called inline, so the storage request runs after onResume returns. It
        // runs on every resume, so a request that was not granted is issued again each time the
        // screen comes back.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                StoragePermissions.requestStoragePermission(MainActivity.this); // 申請读写权限
            }
        });

        // 评论弹窗
        if (RateBaseDialog.dialogShowing) {
            // The rating state is a static flag. It is cleared right after the like dialog is
            // shown, so the dialog appears once each time the flag is set.
            LikeDialog.show(MainActivity.this, new RateBaseDialog.DismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            RateBaseDialog.dialogShowing = false;
        }
    }

    @OnClick({R.id.rl_image_light, R.id.rl_image_phone, R.id.rl_image_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_image_light: // 點擊 电话闪光灯
                // Tapping the tab of the page already shown does nothing. Otherwise the label is
                // switched here, and setCurrentItem triggers onPageSelected, which swaps the
                // icons. The light tab maps to page 1 and the phone tab to page 0.
                if (viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);
                    tvImageLight.setVisibility(View.VISIBLE);
                    tvImagePhone.setVisibility(View.GONE);
                    tvImageSetting.setVisibility(View.GONE);
                    Map<String, String> properties = new HashMap<>();
                    properties.put("homeclick_callflash", "homeclick_callflash");
                    FlurryAnalytics.logEventWithCount(getApplicationContext(), "superflash_homeclick", properties, 1);
                }
                break;
            case R.id.rl_image_phone: //點擊 手電筒
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                    tvImagePhone.setVisibility(View.VISIBLE);
                    tvImageLight.setVisibility(View.GONE);
                    tvImageSetting.setVisibility(View.GONE);
                    Map<String, String> properties = new HashMap<>();
                    properties.put("homeclick_flashlight", "homeclick_flashlight");
                    FlurryAnalytics.logEventWithCount(getApplicationContext(), "superflash_homeclick", properties, 1);
                }
                break;
            case R.id.rl_image_setting: //点击设置
                if (viewPager.getCurrentItem() != 2) {
                    viewPager.setCurrentItem(2);
                    tvImageSetting.setVisibility(View.VISIBLE);
                    tvImageLight.setVisibility(View.GONE);
                    tvImagePhone.setVisibility(View.GONE);
                    Map<String, String> properties = new HashMap<>();
                    properties.put("homeclick_setting", "homeclick_setting");
                    FlurryAnalytics.logEventWithCount(getApplicationContext(), "superflash_homeclick", properties, 1);
                }
                break;
        }
    }

    /**
     * 打开去广告页面
     */
    public void startAdCleanActivity() {
        // Launched for a result with adCleanRequestCode, so onActivityResult can finish when the
        // ad screen returns its result code.
        Intent intent = new Intent(this, AdCleanComponentTwo.class);
        startActivityForResult(intent, adCleanRequestCode);
    }

    /**
     * 判斷手機是否有導航欄
     */
    public static boolean hasNavigationBar(Context context) {
        // The framework's config_showNavigationBar resource gives the default answer.
        // getIdentifier returns 0 when that resource does not exist, which leaves false.
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        // The qemu.hw.mainkeys system property is read through reflection because SystemProperties
        // is not public API. "1" forces false and "0" forces true; any other value, or a
        // reflection failure, keeps the resource answer.
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    /**
     * 权限引导弹窗
     * type 0代表打开权限设置 1代表打开通知栏监听
     */
    public void showPermissionDialog(final int type) {
        // The Shown flag is set as soon as the dialog is built, before the user responds. Any type
        // other than 0 or 1 still shows the dialog, but it changes no flags and its button only
        // closes it.
        if(type == 0){
            permissionDialogShown = true;
        } else if(type ==1){
            notificationDialogShown = true;
        }
        final Dialog dialog = new Dialog(this, R.style.ClearDialog);
        View mView = View.inflate(this, R.layout.dialog_permission, null);
        View cancel = mView.findViewById(R.id.btn_close);
        // The close button is the only handled control: it opens the matching settings screen,
        // records the tap, then cancels the dialog. Touches outside the dialog do not close it.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type == 0){
                    openPermissionSettings();
                    permissionClicked = true;
                } else if( type ==1 ){
                    openNotificationAccess();
                    notificationClicked = true;
                }
                dialog.cancel();

            }
        });
        dialog.setContentView(mView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 隐藏导航栏和状态栏的沉浸模式
     *
     * @param window
     */
    public void applyImmersiveMode(Window window) {
        // The sticky immersive flag only exists from KitKat on, so older versions use low-profile
        // instead.
        final int flag = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) : (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        window.getDecorView().setSystemUiVisibility(flag);
    }
}
