/*
 * Robolectric tests of install-referrer handling. One test broadcasts two INSTALL_REFERRER intents
 * and checks that AppPreferences keeps only the first referrer. The other runs InstallReferrerTask
 * on a worker thread against a lambda that answers the request, then checks that the
 * ReferrerFetcher ends up holding that exact bundle.
 */
package com.application.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppContext;
import unnamed.AppPreferences;
import unnamed.InstallReferrerTask;
import unnamed.ReferrerConnection;
import unnamed.ReferrerFetcher;

@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {

    @Test
    public void firstReferrerIsSavedAndKept() {
        Application app = RuntimeEnvironment.getApplication();
        for (String referrer : new String[]{"utm_source=friend", "utm_source=other"}) {
            app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", referrer));
            // Idling the main looper delivers each broadcast before the next is sent, which fixes
            // the order of arrival.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("utm_source=friend", AppPreferences.getInstance(app).getString("install-referrer-string"));
    }

    @Test
    public void theReferrerServiceAnswerReachesTheFetcher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReferrerFetcher fetcher = new ReferrerFetcher(new AppContext(app));
        Bundle answer = new Bundle();
        // The lambda echoes the request's package_name into its answer, so the final assertion
        // also proves the task filled in the app's package.
        Thread worker = new Thread(new InstallReferrerTask(new ReferrerConnection(fetcher, app.getPackageName()), request -> {
            answer.putString("install_referrer", "utm_source=friend&pkg=" + request.getString("package_name"));
            return answer;
        }, null));
        worker.start();
        // join waits for the task to finish, so the fetcher's field is read only after the worker
        // has written it.
        worker.join();
        assertSame(answer, fetcher.referrer);
        assertEquals("utm_source=friend&pkg=" + app.getPackageName(), fetcher.referrer.getString("install_referrer"));
    }
}
