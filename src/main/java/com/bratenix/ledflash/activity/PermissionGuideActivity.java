/*
 * Guide screen showing the activity_guide layout that closes on the first touch reaching the
 * activity; ThemePreviewActivity opens it shortly after sending the user to a settings page. Every
 * other override is empty.
 */
package com.bratenix.ledflash.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;

import com.bratenix.ledflash.R;

import app.presenter.BasePresenter;

public class PermissionGuideActivity extends BaseActivity<PermissionGuideActivity,BasePresenter> {

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // finish() only schedules the close, so the event still goes to the default handler.
        finish();
        return super.onTouchEvent(event);
    }

    public void initWindow() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public BasePresenter getPresenter() {
        return new BasePresenter();
    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }
}
