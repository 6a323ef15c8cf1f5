/*
 * Shows the privacy policy page in a WebView from the activity_privacy layout, set up entirely in
 * bindViews.
 */
package com.bratenix.ledflash.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bratenix.ledflash.R;

import app.presenter.BasePresenter;

public class PrivacyPolicyActivity extends BaseActivity<PrivacyPolicyActivity,BasePresenter> {

    @Override
    public BasePresenter getPresenter() {
        return new BasePresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void bindViews() {
        // Wide viewport together with overview mode shrinks a page wider than the WebView to fit
        // its width. Built-in pinch zoom is on while the on-screen zoom buttons are hidden.
        WebView webview = findViewById(R.id.load_webpage);
            WebSettings webSettings = webview.getSettings();

            //设置是否支持viewport属性，默认值 false
            //页面通过`<meta name="viewport" ... />`自适应手机屏幕
            webSettings.setUseWideViewPort(true);
            //设置是否使用overview mode加载页面，默认值 false。
            //当页面宽度大于WebView宽度时，缩小使页面宽度等于WebView宽度
            webSettings.setLoadWithOverviewMode(true);
            // 设置是否支持缩放，默认值 true。调用setBuiltInZoomControls(true)才有效
            webSettings.setSupportZoom(true);
            // 设置是否使用内置的缩放机制，默认值 false。
            webSettings.setBuiltInZoomControls(true);
            // 设置是否在页面上显示放大缩小图标控件，默认值 true。如果setBuiltInZoomControls(false)，则该设置无效。
            webSettings.setDisplayZoomControls(false);

            // 加载需要显示的网页
            webview.loadUrl("http://policy.example/PrivacyPolicy/");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }
}
