package unnamed;

import com.application.game.briscola.R;

/**
 * Card backs, indexed by the cards_skin setting.
 */
public final class CardBacks {
    public static final int[] drawables = {R.drawable.dorso01, R.drawable.dorso02, R.drawable.dorso03, R.drawable.dorso04};
}
