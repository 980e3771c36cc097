/*
 * Robolectric tests of WebViewActivity. open launches the activity through WebViewActivity.open
 * and runs it through setup, and fromPage calls the JavaScript bridge from a separate thread, as a
 * page would. The first test checks the first load and its xUA header, then the result codes the
 * page can finish with. The second checks the offline loop through the no-connection dialog until
 * the page loads.
 */
package com.application.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    static final String URL = "http://localhost/help.html";

    WebViewActivity open() {
        // open must report that it started the activity; the started intent is then taken from the
        // shadow and used to build the activity, so its extras are the ones the app itself sent.
        assertTrue(WebViewActivity.open(app, "Help", URL));
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Idling runs any work the activity posted to the main looper during setup before the test
        // inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The page calls the bridge from the browser's thread, as JavaScript does. */
    static void fromPage(WebViewActivity activity, Consumer<WebViewActivity.JsBridge> call) throws InterruptedException {
        // The bridge is looked up under the name JCB and cast to JsBridge, so registering it under
        // another name or type fails here.
        WebViewActivity.JsBridge jcb = (WebViewActivity.JsBridge) shadowOf(activity.webView).getJavascriptInterface("JCB");
        Thread page = new Thread(() -> call.accept(jcb));
        page.start();
        // Waits up to 10 s for the bridge call, then idles the main looper so work it posted
        // there, such as finishing the activity, has run.
        page.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageLoadsWithUserAgentAndClosesWithTheResultItAsks() throws Exception {
        WebViewActivity activity = open();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(URL, web.getLastLoadedUrl());
        // The header starts with the package name and a slash, matching the format
        // UserAgentProvider builds.
        assertTrue(web.getLastAdditionalHttpHeaders().get("xUA").startsWith(app.getPackageName() + "/"));
        // The WebView settings carry the same agent string, so the first request and the page's
        // later requests report one agent.
        assertEquals(web.getLastAdditionalHttpHeaders().get("xUA"), activity.webView.getSettings().getUserAgentString());

        // finishActivityEx(3) must end with RESULT_OK, and the reopened activity's
        // finishActivityEx(0) with RESULT_CANCELED.
        fromPage(activity, jcb -> jcb.finishActivityEx(3));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        activity = open();
        fromPage(activity, jcb -> jcb.finishActivityEx(0));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        activity = open();
        // finishActivity takes no code; only the finishing is checked, not the result code.
        fromPage(activity, WebViewActivity.JsBridge::finishActivity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineShowsNoConnectionDialogWhoseRetryLoadsOnceOnline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored later to bring the device back
        // online.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the activity counts as offline, so nothing loads and the web
        // view stays GONE.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebViewActivity activity = open();
        assertNull(shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.webView.getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(com.application.game.briscola.R.string.no_connection), shadowOf(dialog).getMessage().toString());

        // still offline: the dialog comes back, nothing loads
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A new dialog object shows that the click led to a fresh offline check rather than
        // leaving the first dialog up.
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        assertNull(shadowOf(activity.webView).getLastLoadedUrl());

        // Connectivity is restored before the second click, so the retry it posts finds the device
        // online and loads the URL with the xUA header.
        shadowOf(cm).setActiveNetworkInfo(online);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(URL, shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertTrue(shadowOf(activity.webView).getLastAdditionalHttpHeaders().containsKey("xUA"));
    }
}
