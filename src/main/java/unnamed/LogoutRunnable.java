package unnamed;

import com.application.game.briscola.GameActivity;

/** After a sign-out, shows the game's player frame again without the signed-in name and picture. */
public class LogoutRunnable implements Runnable {
    public final GameActivity activity;

    public LogoutRunnable(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isActivityGone()) {
            activity.setupFacebookFrame();
        }
    }
}
