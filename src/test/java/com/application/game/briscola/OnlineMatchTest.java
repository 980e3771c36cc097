package com.application.game.briscola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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
import unnamed.Animations;
import unnamed.BriscolaGame;
import unnamed.BriscolaPlayer;
import unnamed.InviteSession;

/**
 * An online match (mode 1) between the app's game screen and a second player on the stand-in game
 * server: a plain socket speaking InviteSession's line protocol, keeping its own view of the table
 * (the app's BriscolaGame fed from the shared card sequence; its USER is the peer, its PC the app).
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineMatchTest {
    private static final BriscolaPlayer.SeatType PEER = BriscolaPlayer.SeatType.USER, APP = BriscolaPlayer.SeatType.PC;
    private final GameServer server = new GameServer();
    private final int defaultPort = InviteSession.port;
    private ActivityController<GameActivity> controller;
    private GameActivity ga;
    private Socket peer;
    private final BlockingQueue<String> fromServer = new LinkedBlockingQueue<>();

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits (at most 15 s of real time) for the sockets, running the app's looper meanwhile. */
    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.nanoTime() < end);
            idle(50);
        }
    }

    @Before
    public void startServer() throws IOException {
        unnamed.AppPreferences.instance = null; // static: it keeps an earlier test's app and its settings
        InviteSession.port = server.start(0);
    }

    @After
    public void stop() throws IOException {
        if (controller != null) controller.pause().stop().destroy();
        if (peer != null) peer.close();
        server.stop();
        InviteSession.port = defaultPort;
    }

    /** The game screen as Main starts it after the setup screen's random-match result. */
    public static ActivityController<GameActivity> startGame(Intent setupResult) {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle(3000);
        main.onActivityResult(51, Activity.RESULT_OK, setupResult);
        idle(1000);
        ShadowActivity.IntentForResult start = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GameActivity.class.getName(), start.intent.getComponent().getClassName());
        ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class, start.intent).setup();
        idle(100);
        return c;
    }

    /** A random online match, as the setup screen returns it to Main. */
    private void startOnline() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        controller = startGame(new Intent().putExtra(pkg + ".game_start_mode", 1)
                .putExtra(pkg + ".fb_opponent_id", "0").putExtra(pkg + ".fb_opponent_name", "0"));
        ga = controller.get();
    }

    /** Both players registered; returns the peer's START line once the app has dealt. */
    private String[] pair() throws Exception {
        peer = new Socket(InetAddress.getLoopbackAddress(), InviteSession.port);
        Thread reader = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) if (!line.startsWith("TICK")) fromServer.add(line);
            } catch (IOException e) {
                // closed
            }
        });
        reader.setDaemon(true);
        reader.start();
        send("REGISTER:peer-id:briscola::Rival");
        startOnline();
        String start = next();
        assertTrue(start, start.startsWith("START:"));
        waitFor("the app's deal", () -> ga.game.getDeckSize() == 34);
        assertFalse("the connecting dialog is gone", ga.progressDialog.isShowing());
        assertEquals("Rival", ga.matchSession.remoteName);
        idle(5000); // the deal and the who-starts banner
        return start.split(":", 4);
    }

    private void send(String line) throws IOException {
        OutputStream out = peer.getOutputStream();
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private String next() throws InterruptedException {
        String line = fromServer.poll(15, TimeUnit.SECONDS);
        assertNotNull("no line from the server", line);
        return line;
    }

    /** The peer's view of the table: the shared sequence dealt with the host leading. */
    static BriscolaGame table(String cseq, boolean peerLeads) {
        BriscolaGame g = new BriscolaGame(2, null);
        g.deck.shuffle(cseq);
        g.turnPlayer = peerLeads ? PEER : APP;
        g.dealCards();
        return g;
    }

    private boolean appCanTap() {
        BriscolaGame g = ga.game;
        return g.getSeatToPlay() == BriscolaPlayer.SeatType.USER && !g.getUserPlayer().hasPlayed.get()
                && g.getUserPlayer().cardCount() > 0 && !Animations.state.isRunning();
    }

    private void tapFirstCard() {
        ga.findViewById(ga.myCardIds[ga.game.getUserPlayer().findPlayableIndex()]).performClick();
    }

    @Test
    public void wholeOnlineGameEndsOnTheResultScreenWithMirroredScores() throws Exception {
        server.turnMs = 600000;
        String[] start = pair();
        BriscolaGame mine = table(start[3], start[1].equals("1"));
        assertEquals(start[1].equals("0"), ga.matchSession.isHost());
        while (!mine.isGameEnded()) {
            if (mine.getSeatToPlay() == PEER) {
                // the peer moves at once, while the app may still take the trick or draw
                int slot = mine.getUserPlayer().findPlayableIndex();
                mine.playCard(PEER, slot);
                send("GDATA:" + slot);
                waitFor("the peer's card on the app's table", () -> mine.getTableCard(PEER).equals(ga.game.getTableCard(BriscolaPlayer.SeatType.PC)));
            } else {
                waitFor("the app user's turn", this::appCanTap);
                int slot = ga.game.getUserPlayer().findPlayableIndex();
                tapFirstCard();
                assertEquals("GDATA:" + slot, next());
                mine.playCard(APP, slot);
                assertEquals(mine.getTableCard(APP), ga.game.getTableCard(BriscolaPlayer.SeatType.USER));
            }
            if (mine.isTableComplete()) {
                mine.closeTrick();
                if (mine.getDeckSize() > 0) mine.dealCards();
            }
        }
        ShadowActivity.IntentForResult[] result = new ShadowActivity.IntentForResult[1];
        waitFor("the result screen", () -> (result[0] = shadowOf(ga).getNextStartedActivityForResult()) != null);
        Intent r = result[0].intent;
        String pkg = ga.getPackageName();
        assertEquals(Info.class.getName(), r.getComponent().getClassName());
        int me = r.getIntExtra(pkg + ".myPuntiPlayer", -1), them = r.getIntExtra(pkg + ".myPuntiComputer", -1);
        assertEquals(mine.getComputerPlayer().getPoints(), me);
        assertEquals(mine.getUserPlayer().getPoints(), them);
        assertEquals(120, me + them);
        assertEquals(me > 60 ? "winner_me" : me == 60 ? "winner_equal" : "winner_pc", r.getStringExtra(pkg + ".myString"));
        assertEquals(1, r.getIntExtra(pkg + ".game_start_mode", 0));
        // the app ends its session as a finished game: the peer is not told that it left
        idle(4000);
        assertFalse(ga.matchSession.isActive());
        assertFalse(fromServer.contains("LEFT"));
    }

    /** Waits for the game screen's message and presses its button. */
    private void okOn(int message) {
        AlertDialog[] box = new AlertDialog[1];
        waitFor("the message", () -> (box[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && box[0].isShowing() && ga.getString(message).equals(shadowOf(box[0]).getMessage().toString()));
        box[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /** The message shows, the match goes on against the computer: it plays its own cards. */
    private void assertComputerTakesOver(int message) {
        okOn(message);
        assertEquals(0, ga.gameMode);
        assertFalse(ga.matchSession.isActive());
        int deck = ga.game.getDeckSize();
        waitFor("a computer move after a trick", () -> {
            if (appCanTap()) tapFirstCard();
            return ga.game.getDeckSize() < deck && ga.game.getComputerPlayer().hasPlayed.get();
        });
    }

    @Test
    public void aTurnTimeoutFallsBackToTheComputer() throws Exception {
        server.turnMs = 1000;
        server.tickMs = 250;
        String[] start = pair();
        boolean peerLeads = start[1].equals("1");
        // nobody plays: the leader's clock (the peer starts its own, as the app does) runs out
        if (peerLeads) send("TURN:1:0");
        assertComputerTakesOver(peerLeads ? R.string.alert_mp_onremotepeertimeout_text : R.string.alert_mp_onlocalpeertimeout_text);
    }

    @Test
    public void thePeerLeavingFallsBackToTheComputer() throws Exception {
        server.turnMs = 600000;
        pair();
        send("BYE:quit");
        assertComputerTakesOver(R.string.alert_mp_onerror_code5_text);
    }

    @Test
    public void withoutAnOpponentTheScreenClosesAndWithoutTheServerTheComputerPlays() {
        // nobody else is looking for a match: the wait runs out and OK closes the game screen
        server.waitMs = 500;
        startOnline();
        okOn(R.string.alert_mp_onconnectiontimeout_text);
        assertTrue(ga.isFinishing());
        controller.pause().stop().destroy();
        // the game server is down: the match is played against the computer
        server.stop();
        startOnline();
        assertComputerTakesOver(R.string.alert_mp_onerror_code3_text);
    }
}
