/*
 * Plays single-player games under Robolectric and moves the main looper's clock forward in virtual
 * time instead of waiting in real time. The static helpers chain together: tapSinglePlayer returns
 * the game's start request, playToResult idles the game (tapping cards when asked) until it starts
 * the next screen, and checkResult builds Info from that screen's intent and checks what it shows.
 * The tests carry results back by hand with receiveResult, copying each finished screen's code and
 * intent into its caller. Animations.state is static, so it is set back to false before every
 * test.
 */
package com.application.game.briscola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ToneGenerator;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToneGenerator;

import unnamed.Animations;
import unnamed.AppPreferences;
import unnamed.BriscolaGame;
import unnamed.GameNavigator;

/** A whole single-player game as the user plays it: menu, game, result screen, play again, quit. */
@RunWith(RobolectricTestRunner.class)
public class SinglePlayerGameTest {
    /**
     * Prefix of every extra key the screens exchange, for example PKG + ".myPuntiPlayer".
     */
    static final String PKG = "com.application.game.briscola";

    @Before
    public void noAnimationLeft() {
        // Resetting the shared animation state first means no test starts with whatever the
        // previous one left in it.
        Animations.state.set(false, "test");
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task due in that span, so
     * idle(1000) finishes posted delays and animations without costing a real second.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns the request the single-player button produced; the assertions fix its target as
     * GameActivity and its request code as 49, which the play-again step relies on when the game's
     * result goes back to Main.
     */
    static IntentForResult tapSinglePlayer(Main main) {
        main.findViewById(R.id.start_button_single).performClick();
        // One second of virtual time lets any click work posted to the looper run before the
        // started request is read.
        idle(1000);
        IntentForResult game = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("the single-player button starts the game", game);
        assertEquals(GameActivity.class.getName(), game.intent.getComponent().getClassName());
        assertEquals(49, game.requestCode);
        return game;
    }

    /** Idles the game in 500 ms steps, tapping a card of the user's hand each step when tap is set, until a screen is started. */
    static IntentForResult playToResult(GameActivity game, boolean tap) {
        // 1500 steps of 500 ms give the game up to 750 s of virtual time; if no screen appears,
        // the AssertionError reports the game and the animation state.
        for (int step = 0; step < 1500; step++) {
            idle(500);
            // The check comes before any tap, so the step on which the game requests a screen
            // returns at once and the finished game gets no further tap.
            IntentForResult next = shadowOf(game).getNextStartedActivityForResult();
            if (next != null)
                return next;
            // Taps the first of the three slots whose card isValid, one tap per step; a step where
            // game.game is null or no card is valid only idles.
            if (tap && game.game != null)
                for (int i = 0; i < 3; i++)
                    if (game.game.getUserPlayer().hand.cards.get(i).isValid()) {
                        game.myCards[i].performClick();
                        break;
                    }
        }
        throw new AssertionError("no result screen; game=" + game.game + " anim=" + Animations.state.describe());
    }

    /** The result screen's intent: scores add to 120, the mode matches them, and Info shows them. */
    static Info checkResult(Intent result) {
        assertEquals(Info.class.getName(), result.getComponent().getClassName());
        int me = result.getIntExtra(PKG + ".myPuntiPlayer", -1);
        int pc = result.getIntExtra(PKG + ".myPuntiComputer", -1);
        assertEquals(120, me + pc);
        // The mode follows the user's share of the 120 points: me = 70 gives "winner_me", 60 gives
        // "winner_equal", 50 gives "winner_pc".
        String mode = me > 60 ? "winner_me" : me == 60 ? "winner_equal" : "winner_pc";
        assertEquals(mode, result.getStringExtra(PKG + ".myString"));

        // Info's save button pulses for ever (ScaleAnimationListener): pause frames while Info starts, then stop the pulse
        ShadowChoreographer.setPaused(true);
        Info info = Robolectric.buildActivity(Info.class, result).setup().get();
        // Twenty 100 ms steps (2 s) run Info's start-up work while frames stay paused.
        for (int i = 0; i < 20; i++)
            idle(100);
        View save = info.findViewById(R.id.options_save_img);
        // The listener is detached before clearAnimation so the ending animation cannot be
        // restarted by it; getAnimation is null when no pulse was set.
        if (save.getAnimation() != null)
            save.getAnimation().setAnimationListener(null);
        save.clearAnimation();
        // Frames resume only once the pulse is gone, so later idling does not keep animating the
        // button.
        ShadowChoreographer.setPaused(false);
        String text = ((TextView) info.findViewById(R.id.winner_text_message)).getText().toString();
        String score = ((TextView) info.findViewById(R.id.winner_score)).getText().toString();
        assertEquals(info.getString(me > 60 ? R.string.word_you_win : me == 60 ? R.string.winner_equal_msg : R.string.word_you_lose), text);
        // A draw leaves the score line empty; otherwise it reads your_score_text, a space and the
        // points, for example "... 70" when me = 70.
        assertEquals(me == 60 ? "" : info.getString(R.string.your_score_text) + " " + me, score);
        assertTrue(info.findViewById(R.id.winner_panel).isShown());
        return info;
    }

    @Test
    public void userPlaysAGameFromTheMenuToTheResultThenPlaysAgainAndQuits() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Main is idled three seconds before the tap, so anything it posts on start-up has run.
        idle(3000);
        IntentForResult start = tapSinglePlayer(main);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, start.intent).setup().get();

        IntentForResult result = playToResult(game, true);
        // Game over means no card is left anywhere: both hands plus the deck sum to zero.
        assertEquals(0, game.game.getUserPlayer().cardCount() + game.game.getComputerPlayer().cardCount() + game.game.getDeckSize());
        assertEquals("0", ((TextView) game.findViewById(R.id.cards_left_notifier_txt)).getText().toString());
        // the last trick opens from its button and closes on a tap
        View lastHand = game.findViewById(R.id.lasthand_container);
        assertEquals(View.VISIBLE, game.findViewById(R.id.last_hand_frame).getVisibility());
        // The frame's click opens the last-trick view; half a second lets it become visible before
        // the check.
        game.findViewById(R.id.last_hand_frame).performClick();
        idle(500);
        assertEquals(View.VISIBLE, lastHand.getVisibility());
        lastHand.performClick();
        idle(1000);
        assertEquals(View.GONE, lastHand.getVisibility());
        Info info = checkResult(result.intent);

        // play again: Info -> game -> Main (case 49) -> a new game
        info.findViewById(R.id.playagain_button_img).performClick();
        idle(500);
        assertTrue(info.isFinishing());
        // Info's result reaches the game under the request that opened Info; the game is then
        // expected to finish and pass a result on to Main.
        shadowOf(game).receiveResult(result.intent, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        idle(500);
        assertTrue(game.isFinishing());
        // Main gets the game's code and intent under the original start request (code 49), and it
        // must answer by starting a new GameActivity.
        shadowOf(main).receiveResult(start.intent, shadowOf(game).getResultCode(), shadowOf(game).getResultIntent());
        idle(1000);
        IntentForResult again = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("play again starts a new game", again);
        assertEquals(GameActivity.class.getName(), again.intent.getComponent().getClassName());

        // the level set in settings reaches the new game and its banner; Back asks to quit, yes returns to the menu
        AppPreferences.getInstance(main).saveString("game_level", "0", false);
        // The level is saved before the second game is built, and the asserts below show that "0"
        // becomes GameLevel.EASY and a banner of word_level, ": ", opt_game_level_easy.
        GameActivity second = Robolectric.buildActivity(GameActivity.class, again.intent).setup().get();
        idle(3000);
        assertEquals(AppPreferences.GameLevel.EASY, second.game.gameLevel);
        assertEquals(second.getString(R.string.word_level) + ": " + second.getString(R.string.opt_game_level_easy),
                ((TextView) second.findViewById(R.id.who_starts_text2A)).getText().toString());
        // Back does not finish the game on its own; it raises a dialog, and its positive button
        // ends the game.
        second.onBackPressed();
        idle(100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        assertTrue(second.isFinishing());
        Intent back = shadowOf(second).getResultIntent();
        // The default of true makes a missing extra fail, so the quit result must set startNewGame
        // to false explicitly.
        assertEquals(false, back.getBooleanExtra(PKG + ".startNewGame", true));
        shadowOf(main).receiveResult(again.intent, Activity.RESULT_OK, back);
        idle(1000);
        // Main gets that result under the second request and must start nothing, staying on the
        // menu with its button shown.
        assertNull("quitting starts no new game", shadowOf(main).getNextStartedActivityForResult());
        assertTrue(!main.isFinishing() && main.findViewById(R.id.start_button_single).isShown());
    }

    @Test
    public void autoPlayRunsTheGameToTheResultByItself() {
        for (String how : new String[]{".auto_play", ".from_bot"}) {
            Main main = Robolectric.buildActivity(Main.class).setup().get();
            idle(3000);
            Intent intent = tapSinglePlayer(main).intent;
            // One pass sets the boolean .auto_play extra to true; the other sets device_address to
            // the string ".from_bot", and either one must switch autoPlay on.
            if (how.equals(".auto_play"))
                intent.putExtra(PKG + how, true);
            else
                intent.putExtra("device_address", how);
            GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
            assertTrue(game.game.autoPlay);
            // No taps are made: playToResult only idles, so the game must reach Info by itself.
            checkResult(playToResult(game, false).intent);
        }
    }

    @Test
    public void tapAndResultSoundsPlayOnlyWhileTheSoundSettingIsOn() {
        // Off first, then on; each pass gets a fresh Main and a cleared ToneGenerator record, so
        // tones from one pass cannot count in the other.
        for (boolean on : new boolean[]{false, true}) {
            Main main = Robolectric.buildActivity(Main.class).setup().get();
            idle(3000);
            AppPreferences.getInstance(main).saveInt("sounds_enabled", on ? 1 : 0);
            ShadowToneGenerator.reset();
            // Besides any tap sound, the click queues a game start, which the loop below skips
            // while looking for Info.
            main.findViewById(R.id.start_button_single).performClick();
            // The game object only carries the scores: 70 + 50 = 120 satisfies checkResult, and 70
            // > 60 makes the mode "winner_me".
            BriscolaGame g = new BriscolaGame(2, null);
            g.getUserPlayer().points = 70;
            g.getComputerPlayer().points = 50;
            GameNavigator.forActivity(main).openResultScreen(0, g, "0");
            idle(1000);
            Intent info = null;
            // Drains every started request and keeps the last one aimed at Info.
            for (IntentForResult r; (r = shadowOf(main).getNextStartedActivityForResult()) != null; )
                if (r.intent.getComponent().getClassName().equals(Info.class.getName()))
                    info = r.intent;
            checkResult(info);
            Set<Integer> tones = new HashSet<>();
            for (ShadowToneGenerator.Tone t : ShadowToneGenerator.getPlayedTones())
                tones.add(t.type());
            // With sound on, the set of tone types must be exactly BEEP and ACK, with repeats
            // collapsed by the set; with sound off, no tone may be played.
            assertEquals(on ? new HashSet<>(Arrays.asList(ToneGenerator.TONE_PROP_BEEP, ToneGenerator.TONE_PROP_ACK)) : new HashSet<>(), tones);
        }
    }
}
