package unnamed;

import com.application.game.briscola.Info;

/**
 * Runs when the interstitial shown on entering Info ends: tracks the return to the screen.
 */
public class InterstitialCallback implements Runnable {
    public final Info info;

    public InterstitialCallback(Info info) {
        this.info = info;
    }

    @Override
    public void run() {
        Analytics.getInstance(info).tracker.trackScreen(Info.TAG);
    }
}
