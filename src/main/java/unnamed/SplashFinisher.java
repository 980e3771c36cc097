/*
 * When run, opens the main screen through GameNavigator for the splash activity, then finishes the
 * splash.
 */
package unnamed;

import android.app.Activity;

import com.application.game.briscola.Splash;

public final class SplashFinisher implements Runnable {
    public final Splash splash;

    public SplashFinisher(Splash splash) {
        this.splash = splash;
    }

    @Override
    public final void run() {
        Activity splash = this.splash;
        GameNavigator.forActivity(splash).openMainScreen();
        splash.finish();
    }
}
