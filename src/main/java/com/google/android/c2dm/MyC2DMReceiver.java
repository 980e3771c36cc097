package com.google.android.c2dm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.application.common.C2DM_Activity;
import com.application.game.briscola.BriscolaApp;

/**
 * Registers with a fixed sender id. onMessage passes the push on as "messageBundle"; registration
 * ids delivered to onRegistered are not acted on.
 */
public class MyC2DMReceiver extends C2DMBaseReceiver {
    public static final String TAG = MyC2DMReceiver.class.getSimpleName();

    public MyC2DMReceiver() {
        super("sender@push.example");
    }

    @Override
    public void onMessage(Context context, Intent theIntent) {
        final Bundle messageBundle = new Bundle();
        for (String key : new String[]{"message", "type", "extra", "createdate", "validity", "pkg", "url", "click_action"}) {
            messageBundle.putString(key, theIntent.getStringExtra(key));
        }
        // An "update" push goes to Main, which opens the store link; anything else is an invite.
        final Intent intent = new Intent(context, "update".equals(messageBundle.getString("type")) ? BriscolaApp.instance.getMainActivityClass() : C2DM_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("messageBundle", messageBundle);
        context.startActivity(intent);
    }

    @Override
    public void onRegistered(Context context, String registrationId) {
    }
}
