package com.application.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {

    @Test
    public void firstReferrerIsSavedAndKept() {
        Application app = RuntimeEnvironment.getApplication();
        for (String referrer : new String[]{"utm_source=friend", "utm_source=other"}) {
            app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", referrer));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("utm_source=friend", AppPreferences.getInstance(app).getString2("install-referrer-string"));
    }
}
