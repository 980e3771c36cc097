package unnamed;

import android.view.View;

import com.application.game.briscola.core.CardView;

/**
 * Hides a moving card that reached its place, once its new position is laid out.
 */
public class CardUpdateRunnable implements Runnable {
    public final CardView view;

    public CardUpdateRunnable(CardView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.updateLocation();
        view.setVisibility(View.INVISIBLE);
    }
}
