package com.application.game.briscola;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.application.common.BaseActivity;
import com.application.common.BaseApp;

import java.lang.ref.WeakReference;

import unnamed.AppHost;
import unnamed.AppPreferences;
import unnamed.BriscolaGame;
import unnamed.GameApplication;
import unnamed.InviteSession;
import unnamed.LogBuffer;
import unnamed.MessageHandler;
import unnamed.UserIdStore;

/** The one Application object of the app (manifest android:name). */
public class BriscolaApp extends BaseApp implements AppHost, GameApplication {
    public static BriscolaApp instance;
    public BriscolaGame currentGame;
    public InviteSession matchSession;
    /** The app is built with ads; each screen's AdManager decides whether it shows one. */
    public boolean adsEnabled = true;
    public boolean foreground;
    public WeakReference<Activity> currentActivity = new WeakReference<>(null);
    public MessageHandler messageHandler;
    public ToneGenerator tones;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** Sound 15 tap, 4 win, 5 lose, 7 draw; played only while the sound setting is on. */
    public void playSound(int sound) {
        if (!AppPreferences.getInstance(this).areSoundsEnabled()) return;
        int tone = sound == 4 ? ToneGenerator.TONE_PROP_ACK : sound == 5 ? ToneGenerator.TONE_PROP_NACK
                : sound == 7 ? ToneGenerator.TONE_PROP_PROMPT : ToneGenerator.TONE_PROP_BEEP;
        try {
            if (tones == null) tones = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            tones.startTone(tone, sound == 15 ? 60 : 300);
        } catch (RuntimeException e) {
            LogBuffer.log("BriscolaApp", "E", "playSound: " + e);
        }
    }

    /** True once the app has its user id (BaseApp.loadSyncMap gives it one); the sign-in is LoginManager.isLoggedIn(). */
    public boolean isLoggedIn() {
        return UserIdStore.getInstance(this).hasUserId();
    }

    public Class<?> getMainActivityClass() {
        return Main.class;
    }

    @Override
    public Class<?> getGameActivityClass() {
        return GameActivity.class;
    }

    /** Opened with ".goto_fb_mp", Main opens the multiplayer screen and starts the match chosen there. */
    @Override
    public Class<?> getFbMpActivityClass() {
        return Main.class;
    }

    @Override
    public Class<?> getInviteActivityClass() {
        return GameActivity.class;
    }

    /** Google Play services are always reported as available. */
    public boolean isPlayServicesAvailable() {
        return true;
    }

    @Override
    public void logActivityEvent(Activity activity, String event) {
        LogBuffer.log(activity.getClass().getSimpleName(), "I", event);
    }

    @Override
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    @Override
    public boolean isForeground() {
        return foreground;
    }

    @Override
    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void registerMessageHandler(BaseActivity activity, MessageHandler handler) {
        messageHandler = handler;
    }

    /** Drops the last game and match, so an incoming invite starts afresh. */
    @Override
    public void resetState() {
        currentGame = null;
        matchSession = null;
    }

    @Override
    public AppPreferences getConfig() {
        return AppPreferences.getInstance(this);
    }
}
