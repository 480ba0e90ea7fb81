/*
 * Application class that, after each U8Application super call, forwards attach, configuration,
 * create and terminate events to a wrapped x5yx GameApplication, and in onCreate then initialises
 * MenderHelper and the Advertiser singleton.
 */
package com.fj.bingchuan;

import android.content.Context;
import android.content.res.Configuration;

import com.q1.sdk.Advertiser;
import com.q1.sdk.mender.MenderHelper;
import com.u8.sdk.U8Application;

public class GameApplication extends U8Application {

    /**
     * Built as a field, so it exists before attachBaseContext forwards to it.
     */
    com.wellavan.x5yx.GameApplication x5App = new com.wellavan.x5yx.GameApplication(this);

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        x5App.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        x5App.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        x5App.onCreate();
        MenderHelper.init(this);
        Advertiser.getInstance().init(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        x5App.onTerminate();
    }
}
