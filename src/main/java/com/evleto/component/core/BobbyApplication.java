/*
 * Sets up the application: it starts the cold-launch record before the base context is attached,
 * then in onCreate stores a static reference to itself, gives the helper classes its context,
 * turns debug logging off, and hands SDK start-up to StartupSdkUtil. Further SDK setup is left to
 * the two lazy methods, and CameraX gets the Camera2 default configuration.
 */
package com.evleto.component.core;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;

import com.evleto.component.core.sdk.StartupSdkUtil;
import com.evleto.component.core.utils.LaunchUtils;
import com.dami.cyvonex.engine.utils.VLog;
import com.cyvonex.appengine.utils.ApplicationHelper;

public class BobbyApplication extends Application implements CameraXConfig.Provider {
    /**
     * Set only in onCreate, so getInstance returns null before then, for example during
     * attachBaseContext.
     */
    public static BobbyApplication instance;

    public static BobbyApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before super.attachBaseContext, so the record starts ahead of any other application
        // setup.
        LaunchUtils.Companion.startColdRecord();
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        ApplicationHelper.setAppContext(this);

        ApplicationHelper.setAppContext(this);
        ApplicationHelper.setDebug(false);
        ApplicationHelper.setDebug(false);
        VLog.setDebug(false);

        // SDK start-up runs last, after the helper context and debug flags are in place.
        StartupSdkUtil.Companion.start(this);
    }


    public void lazyInGame(Application application) {
        StartupSdkUtil.Companion.lazyInitGame(application);
    }

    public void lazyInitMain(Application application) {
        StartupSdkUtil.Companion.lazyInMain(application);
    }

    @NonNull
    @Override
    public CameraXConfig getCameraXConfig() {
        // Through CameraXConfig.Provider, CameraX uses the Camera2 implementation with its default
        // settings.
        return Camera2Config.defaultConfig();
    }
}
