/*
 * Receives push broadcasts, holds a partial wake lock and forwards the incoming intent to the push
 * service whose class name PushConfig supplies. The wake lock is kept in a static field of
 * C2DMBaseReceiver, created on first use and reused by later broadcasts. Missing manifest
 * declarations are only logged; the service start is tried either way, and the result is then set
 * to RESULT_OK.
 */
package com.google.android.c2dm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import unnamed.DeviceUtils;
import unnamed.LogBuffer;
import unnamed.PushConfig;

@Deprecated
public class C2DMBroadcastReceiver extends BroadcastReceiver {
	public static final String TAG = C2DMBroadcastReceiver.class.getSimpleName();

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Prevent the application to go to sleep when a message is received
        if (C2DMBaseReceiver.wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            C2DMBaseReceiver.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "EXAMPLECO_C2DM:LIB");
        }

        // Acquiring only when the lock is not held means a second message within the 30 seconds
        // does not extend the timeout.
        if (!C2DMBaseReceiver.wakeLock.isHeld()) {
            C2DMBaseReceiver.wakeLock.acquire(30 * 1000);//automatically release after 30 secs
        }

        // verify that the push service is declared in the manifest
        boolean hasManifestConfiguration = true;

        String serviceName = PushConfig.getServiceClassName(context);
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(context, serviceName);

        if (!PushConfig.checkIntent(context, serviceIntent)) {
            LogBuffer.log(PushConfig.TAG, "E", String.format("checkPushManifestConfiguration: checkIntent failed! service '%s' not declared in the manifest.", serviceName));
            hasManifestConfiguration = false;
        }

        if (hasManifestConfiguration) {
            // The intent is retargeted to the push service class; when the check failed it keeps
            // its incoming component.
            intent.setClassName(context, PushConfig.getServiceClassName(context));
        } else {
            LogBuffer.log(C2DMBaseReceiver.TAG, "E", "runIntentInService: checkPushManifestConfiguration failed! A Valid push service/receiver was not declared in the manifest!");
        }

        //check declaration of the receiver
        if(!PushConfig.checkIntent(context, intent)) {
            LogBuffer.log(C2DMBaseReceiver.TAG, "E", "runIntentInService: checkIntent failed! receiver not declared in the manifest.");
        }

        try {
            // A failed start is printed and ignored, so the broadcast result is still set.
            DeviceUtils.startService(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setResult(Activity.RESULT_OK, null, null);
    }
}
