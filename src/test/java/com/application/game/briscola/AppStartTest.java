/*
 * Drives the app's launch path under Robolectric. The splash screen, after time passes on the main
 * looper, starts Main, and Main's single-player button starts GameActivity for a result with
 * request code 49. The second test calls GameNavigator's closeAll, which starts Main again with a
 * quit intent, and a Main built from that intent finishes itself once its posted work runs. The
 * looper is advanced by fixed spans of virtual time because each screen acts on work it posts
 * rather than at once.
 */
package com.application.game.briscola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import unnamed.GameNavigator;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensMainMenuAndSinglePlayerOpensTheGame() {
        Robolectric.buildActivity(Splash.class).setup();
        // Advances the main looper's virtual clock by two seconds so the splash's delayed work
        // runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the splash opens a screen", next);
        assertEquals(Main.class.getName(), next.getComponent().getClassName());

        Main main = Robolectric.buildActivity(Main.class, next).setup().get();
        // Main gets three seconds before the click, the same wait the multiplayer tests give it
        // before pressing a button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.findViewById(R.id.start_button_single).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The game is started for a result, so it is read from the for-result queue, not the plain
        // started-activity queue.
        ShadowActivity.IntentForResult game = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("the single-player button starts a screen", game);
        assertEquals(GameActivity.class.getName(), game.intent.getComponent().getClassName());
        assertEquals(49, game.requestCode);
    }

    @Test
    public void quittingEverythingBringsBackTheMenuWhichCloses() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        GameNavigator.forActivity(main).closeAll();
        Intent quit = shadowOf(main).getNextStartedActivity();
        // The quit intent is fed into a fresh Main, as the system would deliver it, and idling
        // then lets that Main act on it.
        Main top = Robolectric.buildActivity(Main.class, quit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top.isFinishing());
    }
}
