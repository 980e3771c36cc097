/*
 * Runnable that re-applies a card view's current flip state, doing nothing when the view is null
 * or the activity reports itself gone.
 */
package unnamed;

import com.application.game.briscola.GameActivity;
import com.application.game.briscola.core.CardView;

public final class ActivityCardRunnable implements Runnable {

    public final GameActivity activity;
    public final CardView cardView;
    public ActivityCardRunnable(GameActivity activity, CardView cardView) {
        super();
        this.activity = activity;
        this.cardView = cardView;
    }

    @Override
    public final void run() {
        // Only touch the card while the activity is still alive
        if (cardView != null && !activity.isActivityGone()) {
            // Passes the view's own stored flipState back in, so this call chooses no new state.
            cardView.applyFlip(cardView.flipState);
        }
    }
}
