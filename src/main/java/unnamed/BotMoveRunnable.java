/*
 * Plays the user's card automatically when run on the user's turn, choosing it with Hand.
 */
package unnamed;

import com.application.game.briscola.GameActivity;

/**
 * Auto-play: the Hand AI picks the user's card, leading or replying, and plays it.
 */
public class BotMoveRunnable implements Runnable {
    public final GameActivity activity;

    public BotMoveRunnable(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final BriscolaGame game = activity.game;
        // Does nothing once the screen is gone, off the user's turn, after the user played, or
        // with an empty hand.
        if (activity.isActivityGone() || game == null || game.getSeatToPlay() != BriscolaPlayer.SeatType.USER
                || game.getUserPlayer().hasPlayed.get() || game.getUserPlayer().cardCount() < 1) {
            return;
        }
        // While an animation runs the move is rescheduled instead of dropped.
        if (Animations.state.isRunning()) {
            activity.scheduleBotMove();
            return;
        }
        final Card card = game.isTableEmpty() ? Hand.pickCardForRound(game) : Hand.pickCardForTurn(game);
        activity.playUserCard(BriscolaGame.indexOfCard(card, game.getUserPlayer().hand));
    }
}
