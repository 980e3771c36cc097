package com.google.android.c2dm;

import android.content.Context;
import android.content.Intent;

import unnamed.BriscolaApp2;

/**
 * Registers with a fixed sender id. onMessage and b have empty bodies, so messages and
 * registration ids delivered here are not acted on.
 */
public class MyC2DMReceiver extends C2DMBaseReceiver {
    public static final String TAG = MyC2DMReceiver.class.getSimpleName();

    public MyC2DMReceiver() {
        super("sender@push.example");

        BriscolaApp2 app = (BriscolaApp2) this.getApplication();
        String info = String.format("constructor: senderId=%s, app=%s", "sender@push.example", app);
    }

    @Override
    public void onMessage(Context context, Intent theIntent) {
    }

    @Override
    public void b(Context context, String registrationId) {
    }
}
