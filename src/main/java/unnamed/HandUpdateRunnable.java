/*
 * When run, stops the animation on each given card view and removes it from the container. It then
 * reports "hand_update" to the callback, if one is set.
 */
package unnamed;

import android.view.ViewGroup;

import com.application.game.briscola.core.CardView;

import unnamed.ActionHost.ActionCallback;

/**
 * After the draw: removes the moving cards and tells the callback the hands are updated.
 */
public class HandUpdateRunnable implements Runnable {
    public final CardView[] cards;
    public final ViewGroup container;
    public final ActionCallback callback;

    public HandUpdateRunnable(CardView[] cards, ViewGroup container, ActionCallback callback) {
        this.cards = cards;
        this.container = container;
        this.callback = callback;
    }

    @Override
    public void run() {
        for (CardView card : cards) {
            // The animation is cleared first, so each view leaves the container with nothing still
            // running on it.
            card.clearAnimation();
            container.removeView(card);
        }
        if (callback != null) {
            callback.onActionDone("hand_update");
        }
    }
}
