/*
 * Exposes the CardView styleable attribute array to code outside the R class.
 */
package unnamed;

import com.application.game.briscola.R;

public final class ResourceIds {
    public static final int[] cardViewStyleable = R.styleable.CardView;
}
