package unnamed;

import android.view.ViewGroup;

import com.application.game.briscola.core.CardView;

/**
 * The same clean-up when the PC's hand is dealt last.
 */
public class RemovePcTempCards extends RemoveUserTempCards {
    public RemovePcTempCards(CardView[] cards, ViewGroup parent) {
        super(cards, parent);
    }
}
