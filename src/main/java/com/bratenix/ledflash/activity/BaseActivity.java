/*
 * Base for screens that pair a layout with a presenter and run full screen. onCreate sets the
 * fullscreen flag, inflates getLayoutId, gets and attaches the presenter, then calls bindViews
 * before initData, so subclasses can use bound views in initData. onDestroy detaches the
 * presenter. When a navigation bar is present, the immersive flags are applied again on every
 * resume.
 */
package com.bratenix.ledflash.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Method;

import app.presenter.BasePresenter;
import app.presenter.PresenterProvider;

public abstract class BaseActivity<V, P extends BasePresenter> extends AppCompatActivity implements PresenterProvider<P> {
    protected P presenter;

    protected abstract void bindViews();

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    /**
     * Starts from the framework's config_showNavigationBar resource, where an id of 0 means it is
     * absent and the answer stays false. The qemu.hw.mainkeys property, read by reflection, then
     * wins: "1" means hardware keys and no bar, "0" means a bar, and any reflection error keeps
     * the resource value.
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // The emulator property overrides the resource value
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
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


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(getLayoutId());

        presenter = getPresenter();
        if (!presenter.isViewAttached()) {
            presenter.attachView(this);
        }

        bindViews();
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (BaseActivity.hasNavigationBar(this)) {
            setImmersiveWindow(this.getWindow());
        }
    }

    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * From KITKAT on, sticky immersive mode lets a swipe reveal the bars for a while before they
     * hide again. Older versions use low profile plus hiding, which the system clears on the first
     * touch.
     */
    public void setImmersiveWindow(Window win) {
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            //Set the navigation bar immersive depending on the version
            flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        } else {
            flags = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        View decorView = win.getDecorView();
        decorView.setSystemUiVisibility(flags);
    }
}
