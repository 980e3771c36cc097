// Stand-in for the C2DM client library's base push service: hands a RECEIVE intent to onMessage and
// a REGISTRATION intent's registration_id to onRegistered, then releases the wake lock the broadcast receiver took.
package com.google.android.c2dm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

public abstract class C2DMBaseReceiver extends Service {
    public static PowerManager.WakeLock wakeLock;
    public static String TAG = "C2DMBaseReceiver";

    public C2DMBaseReceiver(String senderId) {
    }

    public abstract void onMessage(Context context, Intent intent);

    public abstract void onRegistered(Context context, String registrationId);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String action = intent == null ? null : intent.getAction();
            if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
                onMessage(this, intent);
            } else if ("com.google.android.c2dm.intent.REGISTRATION".equals(action) && intent.getStringExtra("registration_id") != null) {
                onRegistered(this, intent.getStringExtra("registration_id"));
            }
        } finally {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }
}
