package unnamed;

import com.application.game.briscola.GameActivity;

/**
 * Starts the online match once the table is laid out: opens the session and shows the connecting
 * dialog until the server pairs the players.
 */
public class ConnectRunnable implements Runnable {
    public final GameActivity activity;

    public ConnectRunnable(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isActivityGone() || activity.matchSession == null) return;
        activity.matchSession.start();
        activity.showConnectingDialog();
    }
}
