package com.velnono;

import android.app.Application;
import android.content.Intent;

import com.velnono.core.helper.GFISharedPreferencesHelper;
import com.velnono.core.service.GFIBeaconService;

/**
 * The app's start: keeps the instance that the helpers take as context, counts the launch and
 * starts the beacon service, which then monitors DataManager's list.
 */
public class GFIApplication extends Application {
    private static GFIApplication sInstance;

    public static GFIApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        GFISharedPreferencesHelper.appOpened();
        startService(new Intent(this, GFIBeaconService.class));
    }
}
