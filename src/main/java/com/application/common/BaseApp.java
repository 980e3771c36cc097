package com.application.common;

import android.app.Application;

import java.util.Random;

import unnamed.AppPreferences;
import unnamed.ConsentManager;
import unnamed.MessageHandler;
import unnamed.UserIdStore;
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

    /** Binds the settings store to the app, gives this install its user id once (the sign-in dialog and
     *  the score post need one) and marks the app state as set up (Main does it at start). */
    public void loadSyncMap() {
        AppPreferences.getInstance(this);
        if (!UserIdStore.getInstance(this).hasUserId())
            UserIdStore.getInstance(this).saveUserId(String.valueOf(1 + new Random().nextInt(Integer.MAX_VALUE - 1)));
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
