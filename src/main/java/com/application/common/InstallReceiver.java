/*
 * Broadcast receiver that copies the "referrer" extra of the incoming intent into app preferences
 * under "install-referrer-string". It writes only while isReferrerSaved reports false.
 */
package com.application.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import unnamed.AppPreferences;
import unnamed.LogBuffer;

public class InstallReceiver extends BroadcastReceiver {
    public static final String TAG = InstallReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle bundle = intent.getExtras();
        // An intent without extras is logged and ignored, so no preference is written.
        if (null == bundle) {
            LogBuffer.log(TAG, "E", "onReceive: invalid extras!");
            return;
        }

        String installReferrer = bundle.getString("referrer");
        final AppPreferences settings = AppPreferences.getInstance(context);
        if (!settings.isReferrerSaved()) {
            final SharedPreferences.Editor settingsEdit = settings.getEditor();
            settingsEdit.putString("install-referrer-string", installReferrer);
            // apply writes in the background, so onReceive returns before the value reaches disk.
            settingsEdit.apply();
        }
    }
}
