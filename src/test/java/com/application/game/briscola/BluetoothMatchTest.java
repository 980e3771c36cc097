/*
 * Plays a two-phone Bluetooth match in one Robolectric process. The app runs normally while the
 * test acts as the other phone through the shadowed RFCOMM socket, feeding that socket's input
 * stream and reading its output sink. Each message on the wire is a Base64 line whose decoded text
 * holds one or more "\n"-joined commands, and send and readLines encode and decode that framing.
 * The helpers walk the screens in order: Main opens the setup screen, the setup screen starts BTA
 * steps for permissions, the radio, discoverability or a device choice, its result goes back to
 * Main, and Main starts GameActivity with mode 2. Socket traffic runs on background threads, so
 * waits use await, which mixes looper idling with real sleeps.
 */
package com.application.game.briscola;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import unnamed.Animations;
import unnamed.BluetoothService;
import unnamed.BluetoothUtils;
import unnamed.BriscolaGame;
import unnamed.BriscolaPlayer;

/** The Bluetooth match: the test plays the other phone on the shadowed RFCOMM socket. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothMatchTest {
    /**
     * The joining side's remote address; its last five characters give the shown name "Phone
     * AA:BB".
     */
    static final String HOST = "00:11:22:33:AA:BB";
    /**
     * The address the setup screen returns when this phone hosts, as the setup test asserts;
     * startGame with it makes GameActivity listen instead of connect.
     */
    static final String MYSELF = "##@myself@##";
    /**
     * Extras are keyed by the package name plus a suffix, so the name is read from the running
     * application.
     */
    final String pkg = RuntimeEnvironment.getApplication().getPackageName();
    /**
     * Holds characters read from the sink that do not yet end in "\n"; it belongs to the test
     * instance, so each test starts with it empty.
     */
    final StringBuilder written = new StringBuilder();

    @Before
    public void radioOn() {
        // Granted permissions and an enabled adapter are the starting state; single tests deny or
        // disable them where the flow needs it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BluetoothUtils.PERMISSIONS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Animations.state.set(false, "new process"); // static: an earlier test may leave it set
        unnamed.AppPreferences.instance = null; // static: it keeps an earlier test's app and its settings
    }

    /**
     * Runs every main-looper task due within ms of virtual time; it does not wait for background
     * threads.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper until cond holds, for at most 10 s of wall time (socket threads). */
    static boolean await(BooleanSupplier cond) throws InterruptedException {
        // The deadline is wall time, not looper time: each pass idles 10 ms of virtual time, then
        // sleeps 5 ms so socket threads can progress.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!cond.getAsBoolean() && System.nanoTime() < end) {
            idle(10);
            Thread.sleep(5);
        }
        // Checked once more after the loop, so a condition that became true on the last pass still
        // returns true; false means the 10 s ran out.
        return cond.getAsBoolean();
    }

    /** What the app wrote so far: each block is one Base64 line of "\n"-joined commands. */
    List<String> readLines(InputStream sink) {
        List<String> lines = new ArrayList<>();
        // available() counts only bytes already written, so read() never blocks here; bytes are
        // appended one at a time as chars, which fits the ASCII Base64 text.
        try {
            while (sink.available() > 0) written.append((char) sink.read());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // Each complete line is decoded, split into commands and then removed along with its
        // newline; an unfinished tail stays in written. For example, a buffer holding "X\nYZ"
        // yields the commands of "X" and keeps "YZ" for the next call.
        for (int nl; (nl = written.indexOf("\n")) >= 0; written.delete(0, nl + 1)) {
            lines.addAll(Arrays.asList(new String(Base64.getDecoder().decode(written.substring(0, nl)), StandardCharsets.UTF_8).split("\n")));
        }
        return lines;
    }

    static void send(OutputStream feeder, String text) throws Exception {
        // Uses the same framing readLines decodes: UTF-8 text to Base64, one "\n" terminator, sent
        // as ASCII, so commands joined with "\n" share one line.
        feeder.write((Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)) + "\n").getBytes(StandardCharsets.US_ASCII));
        feeder.flush();
    }

    static BluetoothDevice device(String address) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        // substring(12) keeps the last five characters of a full address, so HOST becomes "Phone
        // AA:BB", the name the game later shows for its peer.
        shadowOf(device).setName("Phone " + address.substring(12));
        return device;
    }

    /** The app's RFCOMM socket to the device (the shadow hands every caller the same one). */
    static BluetoothSocket socketTo(String address) throws Exception {
        // Because the shadow shares one socket, the test can take its streams before the app
        // connects and then act as the far side.
        return device(address).createRfcommSocketToServiceRecord(BluetoothService.SERVICE_UUID);
    }

    static CharSequence dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog was shown or the latest one is closed, so callers compare it
        // with an expected message directly.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage();
    }

    /** Main after its multiplayer button: the request that opened the setup screen. */
    static ShadowActivity.IntentForResult openSetup(Main main) {
        // Main gets three seconds before the click and one after it, the same waits the other
        // setup tests use, before the request is read.
        idle(3000);
        main.findViewById(R.id.start_button_multiplay).performClick();
        idle(1000);
        ShadowActivity.IntentForResult setup = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Multiplayer_Setup.class.getName(), setup.intent.getComponent().getClassName());
        return setup;
    }

    /** The game intent Main builds from the setup screen's result. */
    static Intent gameIntent(Main main, ShadowActivity.IntentForResult setup, Intent setupResult) {
        // The result is delivered under the original request intent, which is how Main matches it
        // to the setup request.
        shadowOf(main).receiveResult(setup.intent, Activity.RESULT_OK, setupResult);
        idle(1000);
        ShadowActivity.IntentForResult game = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("Main starts the game", game);
        assertEquals(GameActivity.class.getName(), game.intent.getComponent().getClassName());
        // 49 is the same request code Main uses to start the single-player game.
        assertEquals(49, game.requestCode);
        return game.intent;
    }

    GameActivity startGame(String address) {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Mode 2 with an address is the setup screen's Bluetooth result: with HOST the game
        // connects as joiner, with MYSELF it listens as host, as the tests below show.
        Intent setupResult = new Intent().putExtra(pkg + ".game_start_mode", 2).putExtra("device_address", address);
        Intent game = gameIntent(main, openSetup(main), setupResult);
        // Empties Main's queue of started activities, so nothing from the setup and game requests
        // is left in it.
        shadowOf(main).clearNextStartedActivities();
        return Robolectric.buildActivity(GameActivity.class, game).setup().get();
    }

    /** The setup screen as Main opened it, ready. */
    static ActivityController<Multiplayer_Setup> setupScreen(Intent setupIntent) {
        // setup() runs create, start and resume, and the extra second lets the screen's posted
        // work run.
        ActivityController<Multiplayer_Setup> c = Robolectric.buildActivity(Multiplayer_Setup.class, setupIntent).setup();
        idle(1000);
        return c;
    }

    static void assertHostJoinShown(Multiplayer_Setup setup) {
        // After the Bluetooth button succeeds, the host and join choices replace that button.
        assertEquals(View.VISIBLE, setup.findViewById(R.id.mp_setup_bt_host).getVisibility());
        assertEquals(View.VISIBLE, setup.findViewById(R.id.mp_setup_bt_join).getVisibility());
        assertEquals(View.GONE, setup.findViewById(R.id.mp_setup_bt).getVisibility());
    }

    /** The BTA step the setup screen just started, opened with that intent while the setup screen pauses. */
    static BTA startBta(ActivityController<Multiplayer_Setup> c, String action) {
        // The ".action" extra names the step BTA runs: "enable_discoverable", "connect",
        // "permission_result" or "enable_bt" in these tests.
        ShadowActivity.IntentForResult bt = shadowOf(c.get()).getNextStartedActivityForResult();
        assertEquals(BTA.class.getName(), bt.intent.getComponent().getClassName());
        assertEquals(action, bt.intent.getStringExtra(".action"));
        // Pausing the setup screen follows the lifecycle of BTA coming on top; returnTo resumes it
        // later.
        c.pause();
        return Robolectric.buildActivity(BTA.class, bt.intent).setup().get();
    }

    /** The BTA step's own system request, answered with resultCode. */
    static void answer(BTA bta, String systemAction, int resultCode) {
        // BTA's own request to the system is read from its queue and answered directly, in place
        // of the system screen.
        Intent ask = shadowOf(bta).getNextStartedActivityForResult().intent;
        assertEquals(systemAction, ask.getAction());
        shadowOf(bta).receiveResult(ask, resultCode, null);
    }

    /** Hands the finished BTA's result back to the setup screen, which then resumes. */
    static void returnTo(ActivityController<Multiplayer_Setup> c, BTA bta) {
        assertTrue(bta.isFinishing());
        // The result goes back under BTA's own intent, the one the setup screen started it with.
        shadowOf(c.get()).receiveResult(bta.getIntent(), shadowOf(bta).getResultCode(), shadowOf(bta).getResultIntent());
        c.resume();
        idle(100);
    }

    @Test
    public void setupHostsWithTheMarkerAndJoinsTheDevicePickedFromTheList() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ShadowActivity.IntentForResult setupRequest = openSetup(main);

        // The first setup screen hosts: Bluetooth, then host, then discoverable, and it finishes
        // with MYSELF and mode 2.
        ActivityController<Multiplayer_Setup> host = setupScreen(setupRequest.intent);
        host.get().findViewById(R.id.mp_setup_bt).performClick();
        assertHostJoinShown(host.get());
        host.get().findViewById(R.id.mp_setup_bt_host).performClick();
        BTA bta = startBta(host, "enable_discoverable");
        answer(bta, BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, 120); // the system answers with the seconds
        returnTo(host, bta);
        assertTrue(host.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host.get()).getResultCode());
        assertEquals(MYSELF, shadowOf(host.get()).getResultIntent().getStringExtra("device_address"));
        assertEquals(2, shadowOf(host.get()).getResultIntent().getIntExtra(pkg + ".game_start_mode", 0));

        // Two bonded devices give two rows in BTA's list, and the test expects HOST in the second
        // row.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Arrays.asList(device("00:11:22:33:44:55"), device(HOST))));
        // A second setup screen built from the same request plays the joining phone.
        ActivityController<Multiplayer_Setup> join = setupScreen(setupRequest.intent);
        join.get().findViewById(R.id.mp_setup_bt).performClick();
        join.get().findViewById(R.id.mp_setup_bt_join).performClick();
        bta = startBta(join, "connect");
        idle(500);
        // The list is the second child of the layout root inside the content frame, and each row
        // is a TextView showing the name, a newline and the address.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) bta.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(2, rows.getChildCount());
        TextView row = (TextView) rows.getChildAt(1);
        assertEquals("Phone AA:BB\n" + HOST, row.getText().toString());
        // Tapping a row finishes BTA with that address, which the setup screen passes on as its
        // own result.
        row.performClick();
        returnTo(join, bta);
        Intent joined = shadowOf(join.get()).getResultIntent();
        assertEquals(HOST, joined.getStringExtra("device_address"));

        // Main turns the joiner's result into a game intent with the same mode and address.
        Intent game = gameIntent(main, setupRequest, joined);
        assertEquals(2, game.getIntExtra(pkg + ".game_start_mode", 0));
        assertEquals(HOST, game.getStringExtra("device_address"));
    }

    @Test
    public void bluetoothButtonChecksTheRadioThenAsksForPermissionsAndToSwitchItOn() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ActivityController<Multiplayer_Setup> c = setupScreen(openSetup(main).intent);
        Multiplayer_Setup setup = c.get();
        // With Bluetooth unsupported, the button shows only the not-available dialog.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        setup.findViewById(R.id.mp_setup_bt).performClick();
        assertEquals(setup.getString(R.string.bt_not_available), dialogText());
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);

        // With permissions denied and the radio off, the first BTA step is the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(BluetoothUtils.PERMISSIONS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        setup.findViewById(R.id.mp_setup_bt).performClick();
        BTA bta = startBta(c, "permission_result");
        assertArrayEquals(BluetoothUtils.PERMISSIONS, shadowOf(bta).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BluetoothUtils.PERMISSIONS);
        // new int[n] is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // permission counts as granted; the request code 3 is passed as it stands.
        bta.onRequestPermissionsResult(3, BluetoothUtils.PERMISSIONS, new int[BluetoothUtils.PERMISSIONS.length]);
        returnTo(c, bta);

        bta = startBta(c, "enable_bt"); // granted, but the radio is off
        answer(bta, BluetoothAdapter.ACTION_REQUEST_ENABLE, Activity.RESULT_CANCELED);
        returnTo(c, bta);
        // A cancelled enable request shows the not-active message and keeps the host and join
        // choices hidden.
        assertEquals(setup.getString(R.string.bt_not_active), dialogText());
        assertEquals(View.GONE, setup.findViewById(R.id.mp_setup_bt_host).getVisibility());

        setup.findViewById(R.id.mp_setup_bt).performClick();
        bta = startBta(c, "enable_bt");
        // The adapter is enabled before the answer, so the screen finds it on when the result
        // comes back.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        answer(bta, BluetoothAdapter.ACTION_REQUEST_ENABLE, Activity.RESULT_OK);
        returnTo(c, bta);
        assertHostJoinShown(setup);
    }

    @Test
    public void joinedGameSendsTheDeckAndPlaysBothWaysToTheResult() throws Exception {
        // The socket is taken before the game starts: the feeder writes what the app reads, and
        // the sink collects what the app writes.
        BluetoothSocket socket = socketTo(HOST);
        OutputStream feeder = shadowOf(socket).getInputStreamFeeder();
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        GameActivity game = startGame(HOST);

        List<String> first = new ArrayList<>();
        // The non-short-circuit | runs addAll on every poll, so commands from each read accumulate
        // until at least two have arrived.
        assertTrue("the joiner writes once connected", await(() -> first.addAll(readLines(sink)) | first.size() >= 2));
        // The first command is the deck: "CSEQ:" and 40 comma-separated cards, each a suit 1 to 4,
        // a dot and a value 1 to 10; the set-size check proves no card repeats.
        assertTrue(first.get(0), first.get(0).matches("CSEQ:([1-4]\\.([1-9]|10),){39}[1-4]\\.([1-9]|10)"));
        String[] cseq = first.get(0).substring(5).split(",");
        assertEquals(40, new HashSet<>(Arrays.asList(cseq)).size());
        assertTrue(first.get(1), first.get(1).matches("CMD:CLIENT_RELEASE:\\d+"));
        assertTrue(game.isBluetoothMatch());
        assertFalse("the joiner does not lead", game.matchSession.isHost());
        assertEquals("Phone AA:BB", ((TextView) game.findViewById(R.id.remote_peer_name)).getText().toString());
        // the host deals itself first, from the end of the shared sequence: the app sees that hand as its PC's
        assertEquals(Arrays.asList(cseq[39], cseq[38], cseq[37]).toString(), game.game.getComputerPlayer().hand.cards.toString());

        // the host's own table (its USER is the host, its PC the app): it moves as soon as its turn comes
        BriscolaGame host = OnlineMatchTest.table(first.get(0).substring(5), true);
        // A full deck of 40 cards played one at a time gives each side 20 moves.
        int appMoves = 0, hostMoves = 0;
        // The loop ends once GameActivity starts its next activity, the result screen, or after
        // 2000 passes of 100 ms of virtual time.
        for (int step = 0; step < 2000 && shadowOf(game).peekNextStartedActivity() == null; step++) {
            idle(100);
            BriscolaGame g = game.game;
            BriscolaPlayer user = g.getUserPlayer();
            for (String line : readLines(sink)) {
                // Each app move arrives as GDATA with the hand index it played, and the host table
                // applies that index to its PC seat, which is the app.
                assertEquals("GDATA:" + user.playedIndex, line);
                host.playCard(BriscolaPlayer.SeatType.PC, Integer.parseInt(line.substring(6)));
                appMoves++;
            }
            // The host plays only when its own table has an open trick and USER to play; the slot
            // it chose goes to the app as GDATA.
            if (!host.isTableComplete() && !host.isGameEnded() && host.getSeatToPlay() == BriscolaPlayer.SeatType.USER) {
                int slot = host.getUserPlayer().findPlayableIndex();
                host.playCard(BriscolaPlayer.SeatType.USER, slot);
                send(feeder, "GDATA:" + slot);
                hostMoves++;
            }
            // The host table closes each full trick and deals while the deck still has cards, so
            // its turn order matches the app's.
            if (host.isTableComplete()) {
                host.closeTrick();
                if (host.getDeckSize() > 0) host.dealCards();
            }
            // The app's card is clicked only on its turn, before it has played, with cards in hand
            // and no animation running, so each click lands on a playable card.
            if (g.getSeatToPlay() == BriscolaPlayer.SeatType.USER && !user.hasPlayed.get()
                    && user.cardCount() > 0 && !Animations.state.isRunning()) {
                game.findViewById(game.myCardIds[user.findPlayableIndex()]).performClick();
            }
        }
        assertEquals(20, hostMoves);
        assertEquals(20, appMoves);
        Intent result = shadowOf(game).getNextStartedActivity();
        assertEquals(Info.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra(pkg + ".game_start_mode", 0));
        int me = result.getIntExtra(pkg + ".myPuntiPlayer", -1), other = result.getIntExtra(pkg + ".myPuntiComputer", -1);
        // The app's points are the host table's PC points and the other way round; a whole deck
        // counts 120, so 60 each is a draw.
        assertEquals(host.getComputerPlayer().getPoints(), me);
        assertEquals(host.getUserPlayer().getPoints(), other);
        assertEquals(120, me + other);
        // For example, me = 61 gives "winner_me", 60 gives "winner_equal" and 59 gives
        // "winner_pc".
        assertEquals(me > 60 ? "winner_me" : me == 60 ? "winner_equal" : "winner_pc", result.getStringExtra(pkg + ".myString"));
        idle(3000);
        assertEquals("the release runnable stops the service", BluetoothService.State.NONE, game.bluetoothService.state);
    }

    @Test
    public void hostWaitsForTheJoinerThenDealsItsDeckAndLeads() throws Exception {
        GameActivity game = startGame(MYSELF);
        // The hosting game first starts an accept thread and enters LISTEN while it shows the
        // waiting dialog.
        assertTrue(await(() -> game.bluetoothService.acceptThread != null
                && game.bluetoothService.state == BluetoothService.State.LISTEN));
        assertEquals(game.getString(R.string.bt_waiting_remote_connection), dialogText());
        // deviceConnected hands the listening server socket an incoming connection from HOST and
        // returns the app's end of that connection.
        BluetoothSocket socket = shadowOf(game.bluetoothService.acceptThread.serverSocket).deviceConnected(device(HOST));
        assertTrue("the listening side hosts", await(() -> game.isBluetoothMatch() && game.matchSession.isHost()));

        String[] cseq = new String[40];
        // Builds an ordered deck: i = 0 gives "1.1", i = 9 gives "1.10", i = 10 gives "2.1" and i
        // = 39 gives "4.10".
        for (int i = 0; i < 40; i++) cseq[i] = (i / 10 + 1) + "." + (i % 10 + 1);
        // The deck and the release go as two commands joined by "\n" in one line.
        send(shadowOf(socket).getInputStreamFeeder(), "CSEQ:" + String.join(",", cseq) + "\nCMD:CLIENT_RELEASE:1");
        assertTrue(await(() -> game.game.getUserPlayer().cardCount() == 3));
        // The host deals itself from the end of the sequence, cards 39, 38 and 37, which are
        // "4.10", "4.9" and "4.8"; index 33 gives the briscola "4.4".
        assertEquals(Arrays.asList(cseq[39], cseq[38], cseq[37]).toString(), game.game.getUserPlayer().hand.cards.toString());
        assertEquals(cseq[33], game.game.getBriscola().toString());
        assertEquals(BriscolaPlayer.SeatType.USER, game.game.turnPlayer);
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        // Five seconds of virtual time let the deal finish before the tap.
        idle(5000);
        // Tapping the third card in hand sends its index, so the host writes "GDATA:2".
        game.findViewById(game.myCardIds[2]).performClick();
        List<String> lines = new ArrayList<>();
        assertTrue(await(() -> lines.addAll(readLines(sink)) | !lines.isEmpty()));
        assertEquals(Arrays.asList("GDATA:2"), lines);
    }

    @Test
    public void failedLostAndTimedOutConnectionsShowTheirMessages() throws Exception {
        socketTo(HOST).close(); // the shadow refuses to connect a closed socket
        GameActivity failed = startGame(HOST);
        assertTrue(await(() -> failed.getString(R.string.bt_connection_error).equals(dialogText())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue("OnBtConnectionFailed closes the game", failed.isFinishing());

        // Resetting the shadow devices makes the next socketTo return a fresh socket instead of
        // the closed one.
        ShadowBluetoothDevice.reset();
        BluetoothSocket socket = socketTo(HOST);
        GameActivity lost = startGame(HOST);
        List<String> lines = new ArrayList<>();
        // Waits until the joiner has written, which shows it is connected, before the input stream
        // is closed.
        assertTrue(await(() -> lines.addAll(readLines(shadowOf(socket).getOutputStreamSink())) | !lines.isEmpty()));
        // Closing the feeder ends the app's input stream, and the app answers with
        // alert_mp_onerror_code6_text.
        shadowOf(socket).getInputStreamFeeder().close();
        assertTrue(await(() -> lost.getString(R.string.alert_mp_onerror_code6_text).equals(dialogText())));
        assertEquals("the game goes on against the computer", 0, lost.gameMode);

        ShadowBluetoothDevice.reset();
        // blockConnect keeps connect() from returning, so the joiner stays in its connecting
        // state.
        shadowOf(socketTo(HOST)).blockConnect();
        GameActivity waiting = startGame(HOST);
        assertTrue(await(() -> waiting.bluetoothService.isConnecting()));
        // 41 seconds of virtual time pass the connection timeout, after which the game shows the
        // timeout message and the service is back to NONE.
        idle(41000);
        assertEquals(waiting.getString(R.string.on_bt_connection_timeout), dialogText());
        assertEquals(BluetoothService.State.NONE, waiting.bluetoothService.state);
    }
}
