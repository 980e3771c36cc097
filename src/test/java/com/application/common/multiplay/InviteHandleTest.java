/*
 * Drives a whole direct-link invite against StandInServer on port 8089 and a GameServer on a free
 * port. The inviter's setup screen starts InviteHandle once to share the link and once to wait.
 * The friend's tap on the link resolves to an app activity that joins the session and starts Main.
 * The test then feeds the wait's result back to the setup screen, starts the game from it, and
 * joins a proxy-backed friend session to check that both sides are paired. After each test, stop
 * tears down the activity, session and servers and restores InviteSession.port.
 */
package com.application.common.multiplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.application.game.briscola.OnlineMatchTest.idle;
import static com.application.game.briscola.OnlineMatchTest.startGame;
import static com.application.game.briscola.OnlineMatchTest.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.application.game.briscola.GameActivity;
import com.application.game.briscola.Main;
import com.application.game.briscola.Multiplayer_Setup;
import com.application.game.briscola.R;
import com.application.game.briscola.ResultAndScoresTest;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import server.GameServer;
import server.StandInServer;
import unnamed.AppPreferences;
import unnamed.InviteSession;
import unnamed.MatchListener;

@RunWith(RobolectricTestRunner.class)
public class InviteHandleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String pkg = app.getPackageName();
    private final GameServer games = new GameServer();
    /**
     * Saved so stop can restore the static port after the test points it at the GameServer.
     */
    private final int defaultPort = InviteSession.port;
    private ActivityController<GameActivity> game;
    private InviteSession friend;

    @After
    public void stop() {
        // Moves the game activity through pause, stop and destroy before the servers it talks to
        // are stopped.
        if (game != null) game.pause().stop().destroy();
        if (friend != null) friend.release();
        StandInServer.stop();
        games.stop();
        InviteSession.port = defaultPort;
    }

    /** Another player's session on the game server; the events that reach it are added to heard. */
    public static InviteSession player(Application app, List<String> heard) {
        // A dynamic proxy implements every MatchListener method by recording the method's name and
        // returning null.
        InviteSession session = new InviteSession(app, (MatchListener) Proxy.newProxyInstance(InviteHandleTest.class.getClassLoader(),
                new Class<?>[]{MatchListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    return null;
                }));
        // Callbacks go through a main-looper handler, so they reach heard only while the test lets
        // that looper run.
        session.handler = new Handler(Looper.getMainLooper());
        session.connect(AppPreferences.getInstance(app).getMpBaseHost());
        // start is left to the caller, which sets directOpponent first, as the test does.
        return session;
    }

    private InviteHandle open(Intent intent) {
        // Checks that the intent targets InviteHandle before building it, so a wrong target fails
        // here rather than later.
        assertEquals(InviteHandle.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(InviteHandle.class, intent).setup().get();
    }

    @Test
    public void directLinkInviteSharesTheLinkWaitsForTheFriendAndPairsBothOnTheSameSession() throws Exception {
        // the app's server host resource mp_base_host points at the stand-in server on this machine
        ResultAndScoresTest.on8089(() -> StandInServer.start(8089));
        // Port 0 lets the game server pick a free port, and InviteSession.port is pointed at it so
        // sessions connect there.
        InviteSession.port = games.start(0);

        Multiplayer_Setup setup = Robolectric.buildActivity(Multiplayer_Setup.class).setup().get();
        idle(500);
        setup.findViewById(R.id.button_multiplayer_direct).performClick();
        ShadowActivity.IntentForResult linkStart = shadowOf(setup).getNextStartedActivityForResult();
        assertEquals(10021, linkStart.requestCode);
        InviteHandle link = open(linkStart.intent);
        AlertDialog[] share = new AlertDialog[1];
        // The share dialog appears only after asynchronous work, so the test polls for it and
        // stores it in a one-element array the lambda can write.
        waitFor("the share dialog", () -> (share[0] = ShadowAlertDialog.getLatestAlertDialog()) != null);
        String session = InviteHandle.sessionId;
        // The session id must be non-empty and the link must end with the join path carrying it;
        // for example, session abc gives .../mp/join?session_id=abc.
        assertTrue(session, !session.isEmpty() && InviteHandle.inviteLink.endsWith("/mp/join?session_id=" + session));
        assertArrayEquals(new CharSequence[]{"mail", "sms", "whatsapp", "telegram"}, shadowOf(share[0]).getItems());
        // Picking the first item, mail, sends the text through a chooser, whose wrapped intent is
        // read from EXTRA_INTENT.
        shadowOf(share[0]).clickOnItem(0);
        Intent sent = shadowOf(link).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(InviteHandle.inviteLink));
        assertTrue(link.isFinishing());
        // The link step's result is handed back by hand, which makes the setup screen start the
        // wait step.
        shadowOf(setup).receiveResult(linkStart.intent, shadowOf(link).getResultCode(), shadowOf(link).getResultIntent());

        ShadowActivity.IntentForResult waitStart = shadowOf(setup).getNextStartedActivityForResult();
        assertEquals(10022, waitStart.requestCode);
        InviteHandle wait = open(waitStart.intent);
        // After 5 s with no friend, the wait activity must still be open with its dialog showing.
        idle(5000);
        assertTrue("still waiting for the friend", !wait.isFinishing() && wait.waitDialog.isShowing());

        // the friend opens the shared link: the app joins the session and starts its match from Main
        Intent tap = new Intent(Intent.ACTION_VIEW, Uri.parse(InviteHandle.inviteLink)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the tap through the package manager proves that an app activity handles the
        // BROWSABLE invite link.
        ResolveInfo handler = app.getPackageManager().resolveActivity(tap, 0);
        assertNotNull("an activity of the app opens the link", handler);
        InviteHandle join = open(tap.setClassName(handler.activityInfo.packageName, handler.activityInfo.name));
        Intent[] friendMain = new Intent[1];
        // the started-activity queue is shared: skip the InviteHandle starts the setup screen queued
        waitFor("the friend's match start", () -> (friendMain[0] = shadowOf(join).getNextStartedActivity()) != null
                && Main.class.getName().equals(friendMain[0].getComponent().getClassName()));
        // The friend's Main start carries the session id as direct_opponent and sets from_invite,
        // both under the package-name prefix.
        assertEquals(session, friendMain[0].getStringExtra(pkg + ".direct_opponent"));
        assertTrue(friendMain[0].getBooleanExtra(pkg + ".from_invite", false));

        // The friend joining is what ends the inviter's wait, and it must end with RESULT_OK.
        waitFor("the inviter's wait to end", wait::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(wait).getResultCode());
        shadowOf(setup).receiveResult(waitStart.intent, Activity.RESULT_OK, shadowOf(wait).getResultIntent());
        assertTrue(setup.isFinishing());
        Intent result = shadowOf(setup).getResultIntent();
        // The setup screen finishes with game_start_mode 1 and the same session as
        // direct_opponent, which Main then hands to the game, as checked below.
        assertEquals(1, result.getIntExtra(pkg + ".game_start_mode", 0));
        assertEquals(session, result.getStringExtra(pkg + ".direct_opponent"));

        // Main hands the session on to the game; both sides register with it and are paired
        game = startGame(result);
        GameActivity inviter = game.get();
        assertEquals(session, inviter.getIntent().getStringExtra(pkg + ".direct_opponent"));

        List<String> heard = new CopyOnWriteArrayList<>();
        friend = player(app, heard);
        // The friend joins with the session id from its own Main intent, as the app would.
        friend.directOpponent = friendMain[0].getStringExtra(pkg + ".direct_opponent");
        friend.start();
        // Pairing must show on both sides: the friend hears onConnectionEstablished, and the
        // inviter's game has dealt down to a deck size of 34.
        waitFor("START on both sides", () -> heard.contains("onConnectionEstablished") && inviter.game.getDeckSize() == 34);
        // Both sessions must hold the same cseq, a 40-entry comma-separated list, so both sides
        // work from one sequence.
        assertEquals(friend.cseq, inviter.matchSession.cseq);
        assertEquals(40, friend.cseq.split(",").length);
        // The isHost values must differ, so exactly one side is host.
        assertNotEquals(friend.isHost(), inviter.matchSession.isHost());
        assertTrue(inviter.isDirectMatch());
    }
}
