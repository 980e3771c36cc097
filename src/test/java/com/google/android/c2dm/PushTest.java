/*
 * Sends push messages through the app the way the system does and follows the screens they open.
 * push builds the RECEIVE broadcast, lets the receiver start MyC2DMReceiver as a service, runs one
 * start command and returns the activity it started; invite wraps this for invite pushes and
 * brings up C2DM_Activity. Each test starts its own GameServer with port 0 and writes the returned
 * port into the static InviteSession.port, and stop puts the old port back. Player sessions and
 * the game controller made during a test are released in stop.
 */
package com.google.android.c2dm;

import static com.application.game.briscola.OnlineMatchTest.idle;
import static com.application.game.briscola.OnlineMatchTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.application.common.C2DM_Activity;
import com.application.common.multiplay.InviteHandleTest;
import com.application.game.briscola.GameActivity;
import com.application.game.briscola.Main;
import com.application.game.briscola.Multiplayer_Setup;
import com.application.game.briscola.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import server.GameServer;
import unnamed.AppPreferences;
import unnamed.DeviceUtils;
import unnamed.InviteSession;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    final Application app = RuntimeEnvironment.getApplication();
    final String pkg = app.getPackageName();
    final GameServer games = new GameServer();
    /**
     * The port InviteSession held before any test; it is restored in stop because the field is
     * static and every test overwrites it.
     */
    final int defaultPort = InviteSession.port;
    /**
     * Every player session a test starts is added here so that stop releases it even when an
     * assertion fails midway.
     */
    final List<InviteSession> players = new ArrayList<>();
    /**
     * Set only by the test that builds a game; stop then pauses, stops and destroys it in
     * lifecycle order.
     */
    ActivityController<GameActivity> game;

    /** Delivers a push as the system does (RECEIVE broadcast, then the service it starts); returns the screen it opens. */
    Intent push(String... extras) {
        // addCategory(pkg) and setPackage(pkg) aim the broadcast at this app's receiver; extras
        // alternate key and value, so "type", "invite" becomes the extra type=invite.
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(pkg).setPackage(pkg);
        for (int i = 0; i < extras.length; i += 2)
            receive.putExtra(extras[i], extras[i + 1]);
        // Sent ordered, and idling afterwards runs the receiver so the service it starts can be
        // read next.
        app.sendOrderedBroadcast(receive, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("the receiver starts the push service", service);
        assertEquals(MyC2DMReceiver.class.getName(), service.getComponent().getClassName());
        // The service is driven by hand, with create and then one start command (flags 0, start id
        // 1); the activity it starts is returned, or null.
        Robolectric.buildService(MyC2DMReceiver.class, service).create().startCommand(0, 1);
        return shadowOf(app).getNextStartedActivity();
    }

    C2DM_Activity invite(String from, String createdate, String validity) {
        // The extra "opp42.me7" holds both ids the later asserts expect: opp42 as the opponent's
        // id and me7 as the user's own.
        Intent shown = push("type", "invite", "message", from, "extra", "opp42.me7", "createdate", createdate, "validity", validity);
        assertEquals(C2DM_Activity.class.getName(), shown.getComponent().getClassName());
        C2DM_Activity activity = Robolectric.buildActivity(C2DM_Activity.class, shown).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String now() {
        // The current time in the same "yyyy-MM-dd HH:mm:ss" shape as the old stamp in the expiry
        // case, so an invite with validity 3600 counts as fresh.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ITALY).format(new Date());
    }

    @Before
    public void startServer() throws IOException {
        InviteSession.port = games.start(0);
    }

    @After
    public void stop() {
        // Teardown runs in this order: the game activity, then the player sessions, then the
        // server, and only then is the static port restored.
        if (game != null) game.pause().stop().destroy();
        for (InviteSession s : players) s.release();
        games.stop();
        InviteSession.port = defaultPort;
    }

    @Test
    public void inviteReachesTheDialogAndAcceptingPlaysTheInviter() throws Exception {
        // The name is stored encoded by DeviceUtils.encode; the dialog title must show it as "Me".
        AppPreferences.getInstance(app).saveString("my-google-name", DeviceUtils.encode("Me"), false);
        Robolectric.buildActivity(Main.class).setup(); // the app is open
        C2DM_Activity activity = invite("Anna", now(), "3600");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the invite dialog is shown", dialog);
        assertEquals("Match invitation for Me", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Anna invites you"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult game = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GameActivity.class.getName(), game.intent.getComponent().getClassName());
        // Accepting starts the game with request code 110 and start mode 1; the ids come from the
        // push's extra and the opponent name from its message.
        assertEquals(110, game.requestCode);
        assertEquals(1, game.intent.getIntExtra(pkg + ".game_start_mode", 0));
        assertEquals("opp42", game.intent.getStringExtra(pkg + ".fb_opponent_id"));
        assertEquals("me7", game.intent.getStringExtra(pkg + ".fb_my_id"));
        assertEquals("Anna", game.intent.getStringExtra(pkg + ".fb_opponent_name"));

        // the game server pairs the app with Anna, waiting with the two ids the other way round,
        // not with a stranger who waits for a random match
        List<String> stranger = new CopyOnWriteArrayList<>(), anna = new CopyOnWriteArrayList<>();
        // The stranger joins first and has half a second to wait for a random match before the
        // app's game session starts.
        players.add(InviteHandleTest.player(app, stranger));
        players.get(0).start();
        Thread.sleep(500);
        this.game = Robolectric.buildActivity(GameActivity.class, game.intent).setup();
        GameActivity ga = this.game.get();
        waitFor("the app's session", () -> ga.matchSession.isActive());
        Thread.sleep(500);
        players.add(InviteHandleTest.player(app, anna));
        players.get(1).myFbId = "opp42";
        players.get(1).opponentFbId = "me7";
        players.get(1).start();
        // The match counts as made once Anna's session has logged onConnectionEstablished and the
        // app's game reports a deck of 34; equal cseq values on both sessions and no connection
        // for the stranger follow.
        waitFor("the match with Anna", () -> anna.contains("onConnectionEstablished") && ga.game.getDeckSize() == 34);
        assertEquals(players.get(1).cseq, ga.matchSession.cseq);
        assertFalse(stranger.contains("onConnectionEstablished"));

        // back from the game: Main, to open the multiplayer screen
        shadowOf(activity).receiveResult(game.intent, Activity.RESULT_CANCELED, null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        // This key is read without the package prefix the other extras carry.
        assertTrue(next.getBooleanExtra(".goto_fb_mp", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selfInviteIsDroppedCancelClosesAndExpiredInviteOffersTheMultiplayerScreen() {
        AppPreferences.getInstance(app).saveString("my-google-name", DeviceUtils.encode("Me"), false);
        assertTrue("one's own invite closes the screen", invite("Me", now(), "3600").isFinishing());
        assertNull("no dialog for one's own invite", ShadowAlertDialog.getLatestAlertDialog());

        C2DM_Activity declined = invite("Anna", now(), "3600");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(declined.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // An old createdate with validity 60 gives the expired message; its positive button takes
        // the same path to Main as a game returning after an accepted invite.
        C2DM_Activity activity = invite("Anna", "2000-01-01 10:00:00", "60");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("The invitation from Anna has expired"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(".goto_fb_mp", false));
        assertTrue(activity.isFinishing());

        // Main opens the multiplayer screen for its result: a random match chosen there starts the game
        Main main = Robolectric.buildActivity(Main.class, next).setup().get();
        idle(1000);
        ShadowActivity.IntentForResult setupStart = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Multiplayer_Setup.class.getName(), setupStart.intent.getComponent().getClassName());
        Multiplayer_Setup setup = Robolectric.buildActivity(Multiplayer_Setup.class, setupStart.intent).setup().get();
        idle(500);
        setup.findViewById(R.id.start_button_multiplay_random).performClick();
        // The setup screen's result code and intent go back to Main under the original request,
        // and Main must then start GameActivity in start mode 1, as the accepted invite does.
        shadowOf(main).receiveResult(setupStart.intent, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        idle(1000);
        Intent game = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1, game.getIntExtra(pkg + ".game_start_mode", 0));
    }

    @Test
    public void updatePushToTheOpenMenuOpensTheStoreLinkAndClosesMain() throws Exception {
        ActivityController<Main> menu = Robolectric.buildActivity(Main.class).setup();
        // Each row is the extra key, its value and the URI expected on the view intent: a url is
        // opened as given, a pkg becomes a market details URI, and an empty pkg falls back to this
        // app's own package.
        String[][] cases = {
                {"url", "https://store.example/app", "https://store.example/app"},
                {"pkg", "com.other.game", "market://details?id=com.other.game"},
                {"pkg", "", "market://details?id=" + pkg}};
        for (String[] c : cases) {
            Intent shown = push("type", "update", c[0], c[1]);
            assertEquals(Main.class.getName(), shown.getComponent().getClassName());
            // Android hands the start to the open menu when the manifest makes Main singleTop
            boolean singleTop = app.getPackageManager().getActivityInfo(shown.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
            // With singleTop the push reaches the open menu through newIntent; otherwise a new
            // Main is built, and either way that instance must finish after opening the store.
            Main main = (singleTop ? menu.newIntent(shown) : Robolectric.buildActivity(Main.class, shown).setup()).get();
            shadowOf(Looper.getMainLooper()).idle();
            Intent store = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(c[2], store.getDataString());
            assertTrue(main.isFinishing());
        }
    }
}
