/*
 * Callback run when a card animation ends: it settles the animated card and shows a second card
 * face down. The animated view is placed at the stored point and a CardUpdateRunnable is queued
 * for it. The other card gets the activity's back drawable and is made visible and flipped. When
 * the second count exceeds the first, it also refreshes the pc hand and queues a
 * HandUpdateRunnable over the given cards, container and callback.
 */
package unnamed;

import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.application.common.exceptions.AppError;
import com.application.game.briscola.GameActivity;
import com.application.game.briscola.core.CardView;

import unnamed.ActionHost.ActionCallback;

public class CardFlipListener implements CardView.AnimationListener {
    public final GameActivity activity;
    public final Point point;
    public final CardView cardView;
    /**
     * Only elements 0 and 1 are read, and the array is kept by reference, so changes made by
     * whoever owns it are seen when the animation ends.
     */
    public final int[] counts;
    public final CardView[] cards;
    public final ViewGroup container;
    public final ActionCallback callback;

    @Override
    public void onAnimationFinished(final CardView view, final AppError error) {
        view.setPosition(point.x, point.y);
        // A no-argument Handler posts to the calling thread's Looper, so the update runs after
        // this callback returns.
        new Handler().post(new CardUpdateRunnable(view));
        cardView.setImageDrawable(activity.backDrawable);
        cardView.setVisibility(View.VISIBLE);
        cardView.setFlipped(true);
        // For example, counts {2, 3} triggers the hand refresh, while {3, 3} does not.
        if (counts[1] > counts[0]) {
            activity.updatePcHand();
            new Handler().post(new HandUpdateRunnable(cards, container, callback));
        }
    }

    public CardFlipListener(final GameActivity activity, final Point point, final CardView cardView, final int[] counts, final CardView[] cards, final ViewGroup container, final ActionCallback callback) {
        super();
        this.activity = activity;
        this.point = point;
        this.cardView = cardView;
        this.counts = counts;
        this.cards = cards;
        this.container = container;
        this.callback = callback;
    }
}
