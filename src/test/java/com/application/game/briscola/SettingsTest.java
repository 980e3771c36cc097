/*
 * Opens the settings screen from the menu's options button (request 52) and drives its deck and
 * card-back pagers and its level and sound toggles. The tests check what Save and Back leave in
 * the "preffile" preferences, and what the next game screen shows. Choosing a deck that needs a
 * download asks a question first; accepting starts info.deckDownloader. Its progress dialog,
 * cancellation, "-sign" flag in "preffile-ddecks" and error messages are checked against
 * StandInServer, a listener that never answers, and a server that answers 404, all on port 8089.
 * setUp resets static singletons and builds Main before each test; tearDown closes whichever of
 * those servers the test opened.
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
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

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

import com.sun.net.httpserver.HttpServer;

import server.StandInServer;
import unnamed.Animations;
import unnamed.AppPreferences;
import unnamed.Card;
import unnamed.CardBacks;
import unnamed.CardImages;
import unnamed.Deck;
import unnamed.GameHistory;
import unnamed.RequestQueues;

/** The settings screen (Info, mode choosecards_type) from the menu, the deck download from the stand-in server, and the next game. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static final String PKG = "com.application.game.briscola";
    /**
     * Base URL with the loopback address and a trailing colon; a port is appended when it is used.
     */
    final String host = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":";
    Main main;
    IntentForResult request;
    /**
     * A bound listener the test never accepts from, so a download connects but gets no reply until
     * it is closed.
     */
    ServerSocket silent;
    HttpServer notFound;

    /** Idles the main looper frame by frame: with the choreographer paused, each step runs one frame. */
    static void idle(long ms) {
        // Frame by frame, ms = 100 with 50 ms frames gives two idleFor(50) steps and then idle()
        // for what is due now. With ms = 0 the loop is skipped and only due work runs.
        Duration frame = ShadowChoreographer.getFrameDelay();
        for (long t = 0; t < ms; t += frame.toMillis())
            shadowOf(Looper.getMainLooper()).idleFor(frame);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(String what, BooleanSupplier done) {
        // Bounded by 20 s of real time, since downloads run on other threads while the looper is
        // stepped.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.nanoTime() < end);
            idle(50);
        }
    }

    @Before
    public void setUp() {
        // the settings' Save button scales for ever: frames run only as the clock is idled
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(50));
        AppPreferences.instance = null;
        GameHistory.instance = null;
        RequestQueues.instance = null;
        // Clears the shared animation flag, which is static and could otherwise stay set from an
        // earlier test.
        Animations.state.set(false, "reset");
        main = Robolectric.buildActivity(Main.class).setup().get();
        // Gives Main's start-up 3 s of looper time before the first tap.
        idle(3000);
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.stop();
        if (silent != null) silent.close();
        if (notFound != null) notFound.stop(0);
    }

    /** The options button as the user taps it: the settings screen Main starts, built and shown. */
    Info openSettings() {
        main.findViewById(R.id.start_button_options).performClick();
        idle(1000);
        // Kept in the request field because backToMenu needs the same intent to deliver the
        // result.
        request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Info.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(52, request.requestCode);
        assertEquals("choosecards_type", request.intent.getStringExtra(PKG + ".myString"));
        Info info = Robolectric.buildActivity(Info.class, request.intent).setup().get();
        idle(1000);
        assertTrue(info.findViewById(R.id.choosecards_panel).isShown());
        return info;
    }

    /** Hands the settings screen's result to Main, which shows the menu again. */
    void backToMenu(Info info) {
        assertTrue(info.isFinishing());
        // Delivers Info's result code and intent to Main as the system would, then checks that the
        // menu shows again.
        shadowOf(main).receiveResult(request.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        idle(500);
        assertTrue(main.findViewById(R.id.start_button_single).isShown());
    }

    /** The pager's page that shows the caption, or null. */
    static View page(ViewPager pager, String caption) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View p = pager.getChildAt(i);
            // Captions are shown in upper case, so the caption is upper-cased before comparing.
            // Only pages the pager has already built as child views are searched, so a page not
            // built yet gives null.
            if (((TextView) p.findViewById(R.id.sliding_gallery_item_text)).getText().toString().equals(caption.toUpperCase()))
                return p;
        }
        return null;
    }

    /** Taps the arrows of the page on show until the pager shows the page at index. */
    static void select(ViewPager pager, String[] captions, int index) {
        // At most 20 taps: the right arrow while the current index is below the target, otherwise
        // the left. Each tap gets 1 s for the page change. Going from 2 to 0, for example, takes
        // two left taps.
        for (int n = 0; n < 20 && pager.getCurrentItem() != index; n++) {
            page(pager, captions[pager.getCurrentItem()]).findViewById(pager.getCurrentItem() < index ? R.id.image_right : R.id.image_left).performClick();
            idle(1000);
        }
        assertEquals(index, pager.getCurrentItem());
        assertNotNull(page(pager, captions[index]));
    }

    static int resId(Activity a, int viewId) {
        // The resource id the ImageView's drawable was loaded from, as recorded by Robolectric's
        // shadow.
        return resId(((ImageView) a.findViewById(viewId)).getDrawable());
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("preffile", Context.MODE_PRIVATE);
    }

    static String signFlag(String deck) {
        // The deck's "<deck>-sign" entry in preffile-ddecks, or null when it has never been
        // stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("preffile-ddecks", Context.MODE_PRIVATE).getString(deck + "-sign", null);
    }

    static String latestMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog exists or the latest one is no longer showing.
        return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
    }

    /** Save on a deck that needs a download: the question names the deck and the ad; Yes shows the ad stand-in and starts the download. */
    static void saveAndAccept(Info info, String deck) {
        info.findViewById(R.id.options_save_img).performClick();
        idle(100);
        // The question is ddeck_question filled with the deck name and the rewarded-ad hint.
        assertEquals(String.format(info.getString(R.string.ddeck_question), deck, info.getString(R.string.ad_hint_rewarded)), latestMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) runs only work already due, enough for the progress dialog to be shown.
        idle(0);
        assertTrue(ShadowDialog.getShownDialogs().contains(info.deckDownloader.progressDialog));
    }

    /** Taps single player on the menu and lets the game deal until the user's three cards are turned face up. */
    GameActivity startGame() {
        main.findViewById(R.id.start_button_single).performClick();
        idle(1000);
        IntentForResult start = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GameActivity.class.getName(), start.intent.getComponent().getClassName());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, start.intent).setup().get();
        // The deal counts as done when every one of the user's card views exists and is turned
        // face up.
        waitFor("the deal", () -> Arrays.stream(game.myCards).allMatch(c -> c != null && c.isFlipped()));
        return game;
    }

    static int resId(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void thePanelShowsTheSavedSettingsSaveStoresTheChoicesAndBackStoresNothing() {
        // Seeds the stored settings so that opening the panel must show them: deck 2, back 1,
        // sound off and level 0 (easy).
        AppPreferences.getInstance(main).saveInt("cards_type", 2);
        AppPreferences.getInstance(main).saveInt("cards_skin", 1);
        AppPreferences.getInstance(main).saveInt("sounds_enabled", 0);
        AppPreferences.getInstance(main).saveString("game_level", "0", false);
        Info info = openSettings();
        assertEquals(15, info.deckPager.getAdapter().getCount());
        assertEquals(2, info.deckPager.getCurrentItem());
        assertNotNull(page(info.deckPager, "Toscane"));
        assertEquals(CardBacks.drawables.length, info.skinsPager.getAdapter().getCount());
        assertEquals(1, info.skinsPager.getCurrentItem());
        assertEquals(R.drawable.easy_on_img, resId(info, R.id.easy_img));
        assertEquals(R.drawable.hard_off_img, resId(info, R.id.hard_img));
        assertEquals(R.drawable.soundyes_off_img, resId(info, R.id.soundyes_img));
        assertEquals(R.drawable.soundno_on_img, resId(info, R.id.soundno_img));

        // Save: a shipped deck's index, the back, the level and the sound are stored
        select(info.deckPager, Deck.deckNames, 0);
        select(info.skinsPager, CardImages.skinCaptions, 3);
        info.findViewById(R.id.hard_img).performClick();
        info.findViewById(R.id.soundyes_img).performClick();
        assertEquals(R.drawable.easy_off_img, resId(info, R.id.easy_img));
        assertEquals(R.drawable.hard_on_img, resId(info, R.id.hard_img));
        // Deck 0 needs no download, so Save stores everything at once and returns RESULT_OK.
        info.findViewById(R.id.options_save_img).performClick();
        idle(100);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals(3, prefs().getInt("cards_skin", -1));
        assertEquals(1, prefs().getInt("sounds_enabled", -1));
        assertEquals(0, prefs().getInt("cards_type", -1));
        // The hard level is stored as the string "1".
        assertEquals("1", AppPreferences.getInstance(main).getString("game_level"));
        backToMenu(info);

        // the saved values come back, also for an ad-free user; Back after changing them all stores nothing
        BriscolaApp.instance.adsEnabled = false;
        info = openSettings();
        assertEquals(3, info.skinsPager.getCurrentItem());
        assertEquals(R.drawable.hard_on_img, resId(info, R.id.hard_img));
        assertEquals(R.drawable.soundyes_on_img, resId(info, R.id.soundyes_img));
        select(info.deckPager, Deck.deckNames, 1);
        select(info.skinsPager, CardImages.skinCaptions, 0);
        info.findViewById(R.id.easy_img).performClick();
        info.findViewById(R.id.soundno_img).performClick();
        // Back discards the four changes just made; every stored value stays as Save left it.
        info.onBackPressed();
        idle(100);
        assertEquals(0, prefs().getInt("cards_type", -1));
        assertEquals(3, prefs().getInt("cards_skin", -1));
        assertEquals(1, prefs().getInt("sounds_enabled", -1));
        assertEquals("1", AppPreferences.getInstance(main).getString("game_level"));
        backToMenu(info);
    }

    @Test
    public void theNextGameShowsTheSavedBackAndPlaysAtTheSavedLevel() {
        Info info = openSettings();
        select(info.skinsPager, CardImages.skinCaptions, 2);
        info.findViewById(R.id.easy_img).performClick();
        info.findViewById(R.id.options_save_img).performClick();
        idle(100);
        backToMenu(info);
        GameActivity game = startGame();
        assertEquals(AppPreferences.GameLevel.EASY, game.game.gameLevel);
        // Back index 2 shows as dorso03 on the pile and on the computer's visible cards; in the
        // later check, index 1 shows as dorso02.
        assertEquals(R.drawable.dorso03, resId(game, R.id.imgMazzo));
        for (int id : game.pcCardIds)
            if (game.findViewById(id).isShown())
                assertEquals(R.drawable.dorso03, resId(game, id));
        for (int i = 0; i < 3; i++) {
            Card c = game.game.getUserPlayer().hand.cards.get(i);
            // Each of the user's face-up cards uses the drawable named card_<suit>_<value>.
            assertEquals(game.getResources().getIdentifier("card_" + c.suit + "_" + c.value, "drawable", PKG), resId(game.myCards[i].getDrawable()));
        }

        // settings saved while the game runs come back to it (request 1): it takes the new back and goes on
        info = openSettings();
        select(info.skinsPager, CardImages.skinCaptions, 1);
        info.findViewById(R.id.options_save_img).performClick();
        idle(100);
        // The settings result is handed straight to the running game with request code 1, and the
        // game must swap its back without finishing.
        game.onActivityResult(1, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        idle(100);
        assertFalse(game.isFinishing());
        assertEquals(R.drawable.dorso02, resId(game, R.id.imgMazzo));
    }

    @Test
    public void aDownloadedDeckIsSignedAndItsFacesShowInTheNextGame() throws Exception {
        ResultAndScoresTest.on8089(() -> StandInServer.start(8089));
        Info info = openSettings();
        // Index 4 is the deck whose question names "Siciliane".
        select(info.deckPager, Deck.deckNames, 4);
        saveAndAccept(info, "Siciliane");
        waitFor("the download", () -> info.getString(R.string.ddeck_completed).equals(latestMessage()));
        assertFalse(info.deckDownloader.progressDialog.isShowing());
        // A completed download sets the sign flag to "1" and leaves 40 card files in
        // decks/siciliane.
        assertEquals("1", signFlag("siciliane"));
        assertEquals(40, new File(main.getFilesDir(), "decks/siciliane").list().length);
        // OK saves again: the deck is now signed, so it is stored
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // The deck index, 4, is stored only now that the deck is signed.
        assertEquals(4, prefs().getInt("cards_type", -1));
        backToMenu(info);

        GameActivity game = startGame();
        for (int i = 0; i < 3; i++) {
            Card c = game.game.getUserPlayer().hand.cards.get(i);
            File face = new File(main.getFilesDir(), "decks/siciliane/" + c.suit + "_" + c.value + ".png");
            // value % 10 + 1 picks another rank of the same suit (3 gives 4, 10 gives 1). Matching
            // its own file but not this one shows the view holds that card's own face.
            File otherRank = new File(main.getFilesDir(), "decks/siciliane/" + c.suit + "_" + (c.value % 10 + 1) + ".png");
            assertTrue(((BitmapDrawable) game.myCards[i].getDrawable()).getBitmap().sameAs(BitmapFactory.decodeFile(face.getPath())));
            assertFalse(((BitmapDrawable) game.myCards[i].getDrawable()).getBitmap().sameAs(BitmapFactory.decodeFile(otherRank.getPath())));
        }
    }

    @Test
    public void backDuringTheDownloadCancelsItAndServerErrorsSignNothing() throws Exception {
        // The silent listener holds port 8089, so the download connects and then waits.
        silent = ResultAndScoresTest.on8089(() -> new ServerSocket(8089, 50, InetAddress.getLoopbackAddress()));
        Info info = openSettings();
        select(info.deckPager, Deck.deckNames, 1);
        saveAndAccept(info, "Piacentine");
        // The worker thread is captured before cancelling, so the test can later wait for it to
        // end.
        Thread worker = info.deckDownloader.downloader.task.worker;
        // A Back key on the progress dialog cancels the download and replaces the dialog with the
        // cancelled message.
        info.deckDownloader.progressDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(500);
        assertFalse(info.deckDownloader.progressDialog.isShowing());
        assertEquals(info.getString(R.string.ddeck_downloading_canceled), latestMessage());
        // the cancelled transfer ends without a flag or a later message
        silent.close();
        // Closing the listener ends the blocked transfer. After the worker ends, the message must
        // still be the cancel message, and no flag may have been written.
        worker.join(20000);
        idle(100);
        assertEquals(info.getString(R.string.ddeck_downloading_canceled), latestMessage());
        assertNull(signFlag("piacentine"));

        // no server on the resource's port (a stored host that is not https is not used): the error with "try later";
        // a server that does not have the deck (404): the error with the code
        AppPreferences.getInstance(main).setMpBaseHost(host + StandInServer.start(0));
        // First round: nothing listens on 8089, so the error reads "try later". Second round: a
        // server answers 404, and the error carries that code.
        for (String code : new String[]{info.getString(R.string.ddeck_downloading_try_later), "404"}) {
            if (code.equals("404")) {
                notFound = ResultAndScoresTest.on8089(() -> HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8089), 0));
                notFound.createContext("/", ex -> { ex.sendResponseHeaders(404, -1); ex.close(); });
                notFound.start();
            }
            // The previous message is dismissed first so that latestMessage can only return the
            // new one.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            saveAndAccept(info, "Piacentine");
            String error = String.format(info.getString(R.string.ddeck_downloading_error), code);
            waitFor("the error", () -> error.equals(latestMessage()));
            assertNull(signFlag("piacentine"));
        }
        assertFalse(info.isFinishing());
        // No failed or cancelled download ever stores the deck index, so the default -1 comes
        // back.
        assertEquals(-1, prefs().getInt("cards_type", -1));
    }
}
