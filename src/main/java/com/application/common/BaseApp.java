package com.application.common;

import android.app.Application;

import unnamed.AppPreferences;
import unnamed.ConsentManager;
import unnamed.MessageHandler;
import unnamed.IabResult;

/** The Application base: the app-wide state the screens share. */
public class BaseApp extends Application {
    public interface IabListener {
        void onResult(IabResult result);
    }

    public static BaseApp instance;
    public ConsentManager consentManager;
    public MessageHandler foregroundHandler;
    public boolean analyticsEnabled = true;
    public boolean needsRefresh;
    public boolean initialized;
    public long startTime;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        startTime = System.currentTimeMillis();
        consentManager = new ConsentManager(this);
    }

    /** Binds the settings store to the app and marks the app state as set up (Main does it at start). */
    public void loadSyncMap() {
        AppPreferences.getInstance(this);
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
