/*
 * Drives the menu (Main) and the result and web screens (Info) under Robolectric and checks what a
 * finished game leaves behind. That covers the won, lost and drawn counters, achievement flags in
 * the "achievements" preferences, the encoded match history under game-lm-details, and the score
 * form that StandInServer records on port 8089. reset() nulls the app's static singletons before
 * each test so everything is reread from the fresh application's storage, and stop() shuts the
 * server and request queue. Other tests follow sign-in and sign-out through SignInActivity results
 * handed back with receiveResult, the no-network panel, the info page, the privacy dialogs and the
 * support page button. The main looper is paused and only moves when idle advances it.
 */
package com.application.game.briscola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.net.BindException;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import com.application.common.BaseApp;
import com.application.common.google.SignInActivity;

import server.StandInServer;
import unnamed.AchievementManager;
import unnamed.Analytics;
import unnamed.AppPreferences;
import unnamed.BriscolaGame;
import unnamed.Codec;
import unnamed.ConsentForms;
import unnamed.DeviceUtils;
import unnamed.GameHistory;
import unnamed.GameNavigator;
import unnamed.LoginManager;
import unnamed.RequestQueues;
import unnamed.SocialLoginDialog;
import unnamed.UserIdStore;

/** The result screen's records and score post, online scores with sign-in, about, privacy, Facebook. */
@RunWith(RobolectricTestRunner.class)
public class ResultAndScoresTest {
    static final String PKG = "com.application.game.briscola";
    /**
     * Milliseconds in a day, made long by the final 1000L so that 40 * DAY (3,456,000,000) does
     * not overflow an int.
     */
    static final long DAY = 24 * 3600 * 1000L;
    Context app;

    /**
     * Advances the paused main looper's clock by ms, running every message that falls due in that
     * span.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls up to 200 times, each round idling the looper 50 ms and sleeping 50 ms of real time,
     * so about 10 s in all. The real sleep lets the server's and request queue's own threads make
     * progress. The final assert evaluates the condition once more, so one that comes true on the
     * last round still passes.
     */
    static void waitFor(String what, BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle(50);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt during the wait fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        assertTrue(what, done.getAsBoolean());
    }

    @Before
    public void reset() {
        // Each test gets a fresh Robolectric application, so the singletons nulled below must not
        // keep references to an earlier one.
        app = RuntimeEnvironment.getApplication();
        ShadowChoreographer.setPaused(true); // frames follow the idled clock: Info's endless Save-button pulse ends each idle
        // Nulling each instance makes the next getInstance build it again from the new
        // application's preferences and files.
        AppPreferences.instance = null;
        UserIdStore.instance = null;
        GameHistory.instance = null;
        AchievementManager.instance = null;
        Analytics.instance = null;
        ConsentForms.instance = null;
        RequestQueues.instance = null;
        LoginManager.flow = null;
        LoginManager.callback = null;
        SignInActivity.client = null;
        SignInActivity.account = null;
        SignInActivity.loggedIn = false;
        // Cleared while holding the list's monitor, so the clear does not interleave with other
        // code that synchronizes on it.
        synchronized (StandInServer.scores) {
            StandInServer.scores.clear();
        }
    }

    @After
    public void stop() {
        // Frees port 8089 for the next test; the request queue's threads are stopped only if one
        // was created.
        StandInServer.stop();
        if (RequestQueues.instance != null)
            RequestQueues.instance.queue.stop();
    }

    /** The resources mp_base_host and mp_base_register_url use port 8089: one class at a time binds it, retrying while it is busy. */
    public static <T> T on8089(Callable<T> bind) throws Exception {
        // Retries only on BindException, every 500 ms; at i == 60 the exception is rethrown, so
        // there are 61 attempts over about 30 s. Any other exception from bind leaves at once.
        for (int i = 0; ; i++) {
            try {
                return bind.call();
            } catch (BindException e) {
                if (i == 60)
                    throw e;
                Thread.sleep(500);
            }
        }
    }

    static Main main() {
        // The 3 s idle lets Main finish its start-up work before the test taps anything.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle(3000);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return main;
    }

    /** A finished game of the given points and length, handed to the result screen as the game screen does. */
    static Info result(Activity from, int mode, int me, int pc, long seconds) {
        // A two-player game whose points are set directly, with no cards played.
        BriscolaGame g = new BriscolaGame(2, null);
        g.getUserPlayer().points = me;
        g.getComputerPlayer().points = pc;
        // Back-dates the start so the measured length is at least the given seconds: with 150 the
        // start is 150,000 ms before now, which is why the posted d is checked to be ≥ 150000.
        g.startTime = SystemClock.uptimeMillis() - seconds * 1000;
        g.state = BriscolaGame.GameState.FINISHED;
        BriscolaApp.instance.currentGame = g;
        // Opens the result screen exactly as the game screen does; the intent it starts is read
        // back and built as a real Info activity.
        GameNavigator.forActivity(from).openResultScreen(mode, g, "0");
        IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(0, r.requestCode);
        Info info = Robolectric.buildActivity(Info.class, r.intent).setup().get();
        idle(1000);
        return info;
    }

    int counter(String key) {
        // Counters are read as ints from AppPreferences, even where a test stored them with
        // saveString.
        return AppPreferences.getInstance(app).getInt(key);
    }

    boolean unlocked(AchievementManager.Achievement a) {
        // Flags are keyed by the enum constant's name; a missing key counts as locked.
        return app.getSharedPreferences("achievements", Context.MODE_PRIVATE).getBoolean(a.name(), false);
    }

    JSONArray history() throws Exception {
        // The stored history is decoded with DeviceUtils.decode and parsed as JSON; the matches
        // sit in its "data" array.
        return new JSONObject(DeviceUtils.decode(AppPreferences.getInstance(app).getString("game-lm-details"))).getJSONArray("data");
    }

    /**
     * One history record with the given date, score and outcome; the maximum, length of 200,000 ms
     * and other fields are fixed.
     */
    static JSONObject entry(long dt, int score, boolean win) throws Exception {
        return new JSONObject().put("dt", dt).put("score", score).put("max", 120).put("win", win).put("dur", 200000)
                .put("r", 1).put("lev", 1).put("data", "");
    }

    /**
     * n counts from 1: it waits until at least n posts have arrived and returns the nth.
     */
    Map<String, String> awaitScore(int n) {
        waitFor("score " + n + " posted", () -> StandInServer.scores.size() >= n);
        return StandInServer.scores.get(n - 1);
    }

    @Test
    public void wonLostAndDrawnGamesCountKeepTheirHistoryAndPostTheScore() throws Exception {
        on8089(() -> StandInServer.start(8089));
        Main main = main();
        long now = System.currentTimeMillis();
        // Seeds the history with a match 40 days old and one 2 days old, to check below which of
        // them survive the next write.
        String older = new JSONObject().put("data", new JSONArray().put(entry(now - 40 * DAY, 80, true)).put(entry(now - 2 * DAY, 55, false))).toString();
        AppPreferences.getInstance(app).saveString("game-lm-details", Codec.encode(older.getBytes()), false);
        String userId = UserIdStore.getInstance(app).getUserId();
        assertNotNull("the app gives itself a user id", userId);

        // Rows are {user points, computer points}: a 70–50 win, a 50–70 loss and a 60–60 draw, in
        // that order.
        int[][] games = {{70, 50}, {50, 70}, {60, 60}};
        String[] texts = {app.getString(R.string.word_you_win), app.getString(R.string.word_you_lose), app.getString(R.string.winner_equal_msg)};
        String[] counters = {"game-matches-won-counter", "game-matches-loose-counter", "game-matches-paired-counter"};
        for (int i = 0; i < 3; i++) {
            Info info = result(main, 0, games[i][0], games[i][1], 150);
            assertTrue(info.findViewById(R.id.winner_panel).isShown());
            assertEquals(texts[i], ((TextView) info.findViewById(R.id.winner_text_message)).getText().toString());
            // The counters are cumulative: after game i, each counter up to index i is 1 and the
            // rest are still 0.
            for (int c = 0; c < 3; c++)
                assertEquals(counters[c], c <= i ? 1 : 0, counter(counters[c]));
            assertTrue(unlocked(AchievementManager.Achievement.GAME_MATCHES_FIRST_WIN));
            // The first-draw achievement unlocks only with the third game, the draw.
            assertEquals(i == 2, unlocked(AchievementManager.Achievement.GAME_MATCHES_FIRST_PAIR));

            Map<String, String> sent = awaitScore(i + 1);
            assertEquals("sscore", sent.get("a"));
            assertEquals(userId, sent.get("user_id"));
            assertEquals(app.getString(R.string.app_id), sent.get("app_id"));
            assertEquals("" + games[i][0], sent.get("user_score"));
            assertEquals("" + games[i][1], sent.get("pc_score"));
            assertEquals("1", sent.get("game_level"));
            assertEquals("0", sent.get("gm"));
            long d = Long.parseLong(sent.get("d"));
            assertTrue(d >= 150000);
            // The c field is a check value: ((userId + computer points) × user points + d) mod
            // 123, plus 1. For a user id of 5, a 70–50 game and d = 150000: (5 + 50) × 70 + 150000
            // = 153850, and 153850 mod 123 = 100, so c = 101.
            assertEquals("" + (((Long.parseLong(userId) + games[i][1]) * games[i][0] + d) % 123 + 1), sent.get("c"));
            // Dropping the history singleton makes the next result screen load the history again
            // from storage.
            GameHistory.instance = null;
        }
        assertFalse(unlocked(AchievementManager.Achievement.GAME_MATCHES_WIN_10));

        // read back as written: the 40-day-old match is dropped, the 2-day-old one and the three new ones kept
        JSONArray h = history();
        // Four entries: the 2-day-old match, then the three new games in play order.
        assertEquals(4, h.length());
        assertEquals(55, h.getJSONObject(0).getInt("score"));
        for (int i = 0; i < 3; i++) {
            JSONObject e = h.getJSONObject(i + 1);
            assertEquals(games[i][0], e.getInt("score"));
            assertEquals(i == 0, e.getBoolean("win"));
            assertTrue(e.getLong("dur") >= 150000 && Math.abs(e.getLong("dt") - now) < DAY);
        }
    }

    @Test
    public void onlyWholeGamesOfAtLeast100sArePostedAndEachModeCountsItsWins() throws Exception {
        on8089(() -> StandInServer.start(8089));
        Main main = main();
        // The general won counter starts at 7. The three wins below, in modes 1, 2 and 0, take it
        // to 8, 9 and then 10, so WIN_10 stays locked until the last one. FIRST_WIN never unlocks
        // here because the counter is never 1.
        AppPreferences.getInstance(app).saveString("game-matches-won-counter", "7", false);

        result(main, 1, 70, 40, 150); // online game left by the opponent: points short of 120
        assertEquals(1, counter("game-matches-won-multiplayer-counter"));
        assertEquals(1, counter("game-won-leaving-opponent-random"));
        assertTrue(unlocked(AchievementManager.Achievement.GAME_MATCHES_FIRST_MULTIPLAY_WON));
        result(main, 2, 70, 50, 99); // Bluetooth game under 100 s
        assertEquals(1, counter("game-matches-won-bluetooth-counter"));
        assertTrue(unlocked(AchievementManager.Achievement.GAME_MATCHES_FIRST_BLUETOOTH_WON));
        assertFalse(unlocked(AchievementManager.Achievement.GAME_MATCHES_WIN_10));
        // Neither the short online game nor the game of under 100 s is written to the history.
        assertEquals("", AppPreferences.getInstance(app).getString("game-lm-details"));

        result(main, 0, 80, 40, 100);
        assertEquals(10, counter("game-matches-won-counter"));
        assertTrue(unlocked(AchievementManager.Achievement.GAME_MATCHES_WIN_10));
        assertFalse(unlocked(AchievementManager.Achievement.GAME_MATCHES_FIRST_WIN));
        assertEquals("80", awaitScore(1).get("user_score"));
        // Extra idle time lets any further post arrive before the count is checked.
        idle(500);
        assertEquals("only the whole game of 100 s is posted", 1, StandInServer.scores.size());
        assertEquals(1, history().length());
    }

    @Test
    public void scoresSignInOpensTheRankingAndTheGameScreenSignsOut() {
        Main main = main();
        // A stored level of "0" is what the ranking URL's level=0 parameter reflects.
        AppPreferences.getInstance(app).saveString("game_level", "0", false);
        main.findViewById(R.id.start_button_score).performClick();
        idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("not signed in: the sign-in dialog", dialog instanceof SocialLoginDialog && dialog.isShowing());
        dialog.findViewById(R.id.button_google_login_container).performClick();
        IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        // The sign-in flow starts SignInActivity with request code 10012.
        assertEquals(10012, login.requestCode);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, login.intent).setup().get();
        idle(100);
        // SignInActivity finishes during setup, and its result is delivered to Main by hand, as
        // the system would deliver it.
        assertTrue(signIn.isFinishing());
        shadowOf(main).receiveResult(login.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        idle(500);
        // A successful sign-in dismisses the dialog and goes on to open the ranking.
        assertFalse(dialog.isShowing());
        assertRanking(main);

        // signed in: straight to the ranking
        main.findViewById(R.id.start_button_score).performClick();
        idle(500);
        assertRanking(main);

        // the game screen shows the signed-in name; its logout signs out and the game goes on
        main.findViewById(R.id.start_button_single).performClick();
        idle(1000);
        Intent start = shadowOf(main).getNextStartedActivityForResult().intent;
        GameActivity game = Robolectric.buildActivity(GameActivity.class, start).setup().get();
        idle(3000);
        TextView name = game.findViewById(R.id.remote_peer_name);
        assertEquals("Local Player", name.getText().toString());
        // The name's picture asks for confirmation; its positive button starts the sign-out with
        // request code 10013.
        game.findViewById(R.id.remote_fb_img).performClick();
        idle(100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        IntentForResult logout = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(10013, logout.requestCode);
        SignInActivity signOut = Robolectric.buildActivity(SignInActivity.class, logout.intent).setup().get();
        idle(100);
        assertTrue(signOut.isFinishing());
        shadowOf(game).receiveResult(logout.intent, shadowOf(signOut).getResultCode(), shadowOf(signOut).getResultIntent());
        idle(500);
        assertFalse(SocialLoginDialog.isSocialLogged(game));
        // Once signed out, the name falls back to the generic user name from preferences.
        assertEquals(AppPreferences.getInstance(app).getGenericUser(), name.getText().toString());
        assertFalse("the game goes on", game.isFinishing());
        assertNull(LoginManager.flow);
    }

    void assertRanking(Main main) {
        // Takes the next activity Main started for a result; it must be Info in "webscore" mode
        // showing the web panel.
        IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Info.class.getName(), r.intent.getComponent().getClassName());
        assertEquals("webscore", r.intent.getStringExtra(PKG + ".myString"));
        Info info = Robolectric.buildActivity(Info.class, r.intent).setup().get();
        idle(1000);
        assertTrue(info.findViewById(R.id.web_panel).isShown());
        String url = shadowOf((WebView) info.findViewById(R.id.WebViewInfo)).getLastLoadedUrl();
        // The ranking URL starts with score_base_url plus "?level=0&vc=" and ends with "&t=1".
        assertTrue(url, url.startsWith(app.getString(R.string.score_base_url) + "?level=0&vc=") && url.endsWith("&t=1"));
    }

    @Test
    public void cancelledSignInOpensNothingAndOfflineScoresShowTheNoInternetPanel() {
        Main main = main();
        main.findViewById(R.id.start_button_score).performClick();
        idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_google_login_container).performClick();
        IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        // A cancelled result with no data stands for the user backing out of sign-in.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        idle(500);
        assertFalse(dialog.isShowing());
        assertNull("no ranking without sign-in", shadowOf(main).getNextStartedActivityForResult());
        assertNull("a new sign-in may start", LoginManager.flow);

        // With no active network, Info's web score mode must show the offline panel.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Opens the web score screen directly, with no sign-in step.
        GameNavigator.forActivity(main).launchActivity(Info.class, "webscore", 0, null, "");
        Info info = Robolectric.buildActivity(Info.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        idle(1000);
        assertTrue(info.findViewById(R.id.nointernet_panel).isShown());
        assertFalse(info.findViewById(R.id.web_panel).isShown());
        assertFalse(info.findViewById(R.id.online_score_button_img).isEnabled());
        assertNull(shadowOf((WebView) info.findViewById(R.id.WebViewInfo)).getLastLoadedUrl());
    }

    @Test
    public void aboutPrivacyAndFacebookButtons() throws Exception {
        // Info's about page includes the HTML stored in tryalso.data in the app's files directory.
        try (FileOutputStream out = new FileOutputStream(new java.io.File(app.getFilesDir(), "tryalso.data"))) {
            out.write("<p>Try also Scopa</p>".getBytes());
        }
        Main main = main();
        main.findViewById(R.id.start_button_info).performClick();
        IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("info", r.intent.getStringExtra(PKG + ".myString"));
        Info info = Robolectric.buildActivity(Info.class, r.intent).setup().get();
        idle(1000);
        assertTrue(info.findViewById(R.id.web_panel).isShown());
        String page = shadowOf((WebView) info.findViewById(R.id.WebViewInfo)).getLastLoadDataWithBaseURL().data;
        String version = DeviceUtils.getAppVersion(app);
        // The page must contain the formatted title with the app name and version, the second info
        // string, the file's HTML, and "0" followed by the user id.
        for (String part : new String[]{String.format(app.getString(R.string.info_web_string1), app.getString(R.string.app_name), version),
                app.getString(R.string.info_web_string2), "<p>Try also Scopa</p>", "0" + UserIdStore.getInstance(app).getUserId()})
            assertTrue(part + " in " + page, page.contains(part));

        // privacy: the consent form, whose answer is stored; the app's own dialog while consent is not initialized
        main.findViewById(R.id.button_goto_privacy).performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Privacy", shadowOf(form).getTitle().toString());
        // Declining the consent form stores "0" for ads consent.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        SharedPreferences prefs = AppPreferences.getInstance(app).getPreferences();
        assertEquals("0", prefs.getString("set-gdpr-ads-p-v1", ""));
        // With the consent manager marked uninitialized, the privacy button shows the app's own
        // dialog, whose positive button stores "1" for both ads and age.
        BaseApp.instance.consentManager.initialized = false;
        main.findViewById(R.id.button_goto_privacy).performClick();
        AlertDialog gdpr = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.gdpr_title), shadowOf(gdpr).getTitle().toString());
        gdpr.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("1", prefs.getString("set-gdpr-ads-p-v1", ""));
        assertEquals("1", prefs.getString("set-gdpr-age-v1", ""));

        main.findViewById(R.id.button_goto_facebook).performClick();
        Intent fb = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, fb.getAction());
        // The support page button opens a view intent whose URL is fb_support_page formatted with
        // the package name.
        assertEquals(String.format(app.getString(R.string.fb_support_page), PKG), fb.getDataString());
    }
}
