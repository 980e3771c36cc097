package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.application.game.briscola.R;

/**
 * Preview images of the decks (Deck.deckNames order) and of the card backs (CardBacks order).
 */
public final class CardImages {
    public static final int[] deckImageIds = {
            R.drawable.deck_napoletane, R.drawable.deck_piacentine, R.drawable.deck_toscane,
            R.drawable.deck_piemontesi, R.drawable.deck_siciliane, R.drawable.deck_bergamasche,
            R.drawable.deck_bolognesi, R.drawable.deck_trentine, R.drawable.deck_trevisane,
            R.drawable.deck_triestine, R.drawable.deck_romagnole, R.drawable.deck_sarde,
            R.drawable.deck_milanesi, R.drawable.deck_spagnole, R.drawable.deck_poker
    };
    public static final int[] skinImageIds = CardBacks.drawables;
    public static final String[] skinCaptions = {"Purple", "Black", "Grey", "Classic"};
    // the card shown in the result animation: the player's card back
    public static final int[] winnerCardImageIds = CardBacks.drawables;

    /**
     * The image of an empty card slot.
     */
    public static Drawable getDefaultImage(Context context) {
        return ResourcesCompat.getDrawable(context.getResources(), R.drawable.pixt, null);
    }
}
