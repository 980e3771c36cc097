package unnamed;

import android.view.ViewGroup;

import com.application.game.briscola.core.CardView;

/**
 * Removes the deal's temporary cards once the last hand got its cards.
 */
public class RemoveUserTempCards implements Runnable {
    public final CardView[] cards;
    public final ViewGroup parent;

    public RemoveUserTempCards(CardView[] cards, ViewGroup parent) {
        this.cards = cards;
        this.parent = parent;
    }

    @Override
    public void run() {
        for (CardView card : cards) {
            card.clearAnimation();
            parent.removeView(card);
        }
    }
}
