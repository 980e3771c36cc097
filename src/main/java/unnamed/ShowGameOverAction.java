/*
 * Posted when a game ends: it records that the summary was shown, then opens the result screen
 * through GameNavigator.
 */
package unnamed;

import com.application.game.briscola.GameActivity;

/**
 * Opens the result screen for the finished game.
 */
public class ShowGameOverAction implements Runnable {
    public final GameActivity activity;
    public final String opponentId;

    public ShowGameOverAction(GameActivity activity, String opponentId) {
        this.activity = activity;
        this.opponentId = opponentId;
    }

    @Override
    public void run() {
        // Skips everything if the activity is gone or holds no game, since openResultScreen needs
        // both.
        if (activity.isActivityGone() || activity.game == null) {
            return;
        }
        GameActivity.trackSummaryShown(activity);
        GameNavigator.forActivity(activity).openResultScreen(activity.gameMode, activity.game, opponentId);
    }
}
