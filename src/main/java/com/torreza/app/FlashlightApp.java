package com.torreza.app;

import android.content.Context;

import c.g.b;

import org.litepal.LitePal;

public class FlashlightApp extends b {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs after super has attached the base context.
        c.g.a.c(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // LitePal must be initialized before its database APIs are used.
        LitePal.initialize(this);
    }
}
