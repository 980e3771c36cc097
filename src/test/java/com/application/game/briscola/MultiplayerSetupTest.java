/*
 * Checks the multiplayer setup screen as Main opens it with request 51. A random online match
 * finishes the screen with mode 1 and opponent id "0", and Main turns that into a GameActivity
 * start with request 49. When the connection drops, the random button opens Info's no-internet
 * page instead, and a screen opened offline has both online buttons off. Help opens Info's web
 * page at an address built from string resources. Each test starts from a fresh Main, reads
 * started activities from the shadows and builds them itself.
 */
package com.application.game.briscola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerSetupTest {
    /**
     * Extras are keyed by the package name plus a suffix, so the name is read from the running
     * application.
     */
    private final String pkg = RuntimeEnvironment.getApplication().getPackageName();
    private Main main;
    /**
     * Kept so a test can send a result back under Main's request or build a second setup screen
     * from the same intent.
     */
    private ShadowActivity.IntentForResult setupStart;

    @Before
    public void pauseFrames() {
        // Info's save button pulses for ever; frames then run only while the test advances the clock
        ShadowChoreographer.setPaused(true);
        unnamed.AppPreferences.instance = null; // static: it keeps an earlier test's app and its settings
    }

    /**
     * Runs the main-looper tasks due within ms of virtual time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The main menu's multiplayer button opens the setup screen (request 51), built from Main's intent. */
    private Multiplayer_Setup openSetup() {
        main = Robolectric.buildActivity(Main.class).setup().get();
        idle(3000);
        main.findViewById(R.id.start_button_multiplay).performClick();
        idle(1000);
        setupStart = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Multiplayer_Setup.class.getName(), setupStart.intent.getComponent().getClassName());
        assertEquals(51, setupStart.requestCode);
        // The setup screen is built from the recorded intent, because Robolectric only records the
        // start and does not launch the screen.
        Multiplayer_Setup setup = Robolectric.buildActivity(Multiplayer_Setup.class, setupStart.intent).setup().get();
        idle(500);
        return setup;
    }

    private Info openInfo(Intent intent) {
        assertEquals(Info.class.getName(), intent.getComponent().getClassName());
        // Info is built from the intent and given two seconds of virtual time before its panels
        // are checked.
        Info info = Robolectric.buildActivity(Info.class, intent).setup().get();
        idle(2000);
        return info;
    }

    private static void goOffline() {
        // A null active network is how the shadow ConnectivityManager reports that there is no
        // connection.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void randomOnlineMatchReturnsModeOneAndMainStartsTheOnlineGame() {
        Multiplayer_Setup setup = openSetup();
        setup.findViewById(R.id.start_button_multiplay_random).performClick();

        assertTrue(setup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        Intent result = shadowOf(setup).getResultIntent();
        assertEquals(1, result.getIntExtra(pkg + ".game_start_mode", 0));
        // The random button returns opponent id "0", which Main copies unchanged into the game
        // intent.
        assertEquals("0", result.getStringExtra(pkg + ".fb_opponent_id"));

        // The result is sent under setupStart's intent, so Main matches it to request 51.
        shadowOf(main).receiveResult(setupStart.intent, Activity.RESULT_OK, result);
        idle(1000);
        ShadowActivity.IntentForResult game = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GameActivity.class.getName(), game.intent.getComponent().getClassName());
        assertEquals(49, game.requestCode);
        assertEquals(1, game.intent.getIntExtra(pkg + ".game_start_mode", 0));
        assertEquals("0", game.intent.getStringExtra(pkg + ".fb_opponent_id"));
    }

    @Test
    public void offlineTheOnlineButtonsAreOffAndARandomMatchShowsTheNoInternetPage() {
        Multiplayer_Setup online = openSetup();
        assertTrue(online.findViewById(R.id.start_button_multiplay_random).isEnabled());
        // the connection drops while the screen is open: the tap checks it again
        goOffline();
        online.findViewById(R.id.start_button_multiplay_random).performClick();
        // Offline, the screen stays open and starts Info instead of returning a result.
        assertFalse(online.isFinishing());
        Info info = openInfo(shadowOf(online).getNextStartedActivity());
        // "webscore" selects Info's page; with no network, Info shows the no-internet panel
        // instead of the web panel.
        assertEquals("webscore", info.getIntent().getStringExtra(pkg + ".myString"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.nointernet_panel).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.web_panel).getVisibility());

        // opened offline: both online choices are off and the advice says so
        Multiplayer_Setup offline = Robolectric.buildActivity(Multiplayer_Setup.class, setupStart.intent).setup().get();
        idle(500);
        assertFalse(offline.findViewById(R.id.start_button_multiplay_random).isEnabled());
        assertFalse(offline.findViewById(R.id.button_multiplayer_direct).isEnabled());
        // Opened offline, the screen disables both online buttons and puts the short no-connection
        // text in the advice line.
        assertEquals(offline.getString(R.string.no_connection_short),
                ((TextView) offline.findViewById(R.id.mp_conection_advice)).getText().toString());
        // Clears earlier starts, so the null check below refers only to the tap on the disabled
        // direct button.
        shadowOf(offline).clearNextStartedActivities();
        offline.findViewById(R.id.button_multiplayer_direct).performClick();
        // Tapping the direct button while it is off starts no activity.
        assertEquals(null, shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void helpOpensTheOnlineHelpPage() {
        Multiplayer_Setup setup = openSetup();
        setup.findViewById(R.id.mp_setup_help).performClick();
        Info info = openInfo(shadowOf(setup).getNextStartedActivity());
        assertEquals("mp_help_page", info.getIntent().getStringExtra(pkg + ".myString"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.web_panel).getVisibility());
        // Reads the last URL loaded into Info's WebView.
        String url = shadowOf((WebView) info.findViewById(R.id.WebViewInfo)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(info.getString(R.string.mp_base_mp_info_url) + "?"));
        // The URL is the help base address followed by a query that carries app_id and ends with
        // "&gm=1".
        assertTrue(url, url.contains("app_id=" + info.getString(R.string.app_id)) && url.endsWith("&gm=1"));
    }
}
