package unnamed;

import com.application.game.briscola.GameActivity;

/**
 * After a card reached the table the turn goes on, unless the game was reset meanwhile (the
 * player's move is gone).
 */
public class CardPlayedCallback implements CompletionCallback {
    public final GameActivity activity;
    public final BriscolaPlayer player;

    public CardPlayedCallback(GameActivity activity, BriscolaPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    @Override
    public void onComplete() {
        if (player.hasPlayed.get()) {
            activity.continueTurn();
        }
    }
}
