/*
 * Holds a card by suit and value, scores it, compares cards by suit name then value, and loads the
 * card's image for a chosen deck.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;

/**
 * A card: suit 1..4, value 1..10 (ace, 2..7, jack, knight, king). Card(0, 0) is an empty slot.
 */
public class Card {
    public static final int[] RANKS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    public static final int[] SUITS = {1, 2, 3, 4};
    // suit names, index = suit
    public static final String[] suitNames = {"", "coins", "cups", "swords", "clubs"};

    public enum SortKey {
        BY_SEED_VALUE
    }

    public static class CardComparator implements Comparator<Card> {
        public final SortKey[] keys;
        public final String[] seedNames;

        public CardComparator(SortKey[] keys, String[] seedNames) {
            this.keys = keys;
            this.seedNames = seedNames;
        }

        @Override
        public int compare(Card a, Card b) {
            int r = 0;
            for (SortKey key : keys) {
                if (r == 0 && key == SortKey.BY_SEED_VALUE) {
                    // seedNames is indexed by suit, so it needs an entry at index 0 and for each
                    // suit 1..4.
                    r = seedNames[a.suit].compareTo(seedNames[b.suit]);
                    r = r != 0 ? r : Integer.compare(a.value, b.value);
                }
            }
            return r;
        }
    }

    public final int id;
    public final int suit;
    public final int value;

    public Card(int suit, int value) {
        this.suit = suit;
        this.value = value;
        // Ids run 1..40 suit by suit: suit 2, value 3 gives (2 - 1) * 10 + 3 = 13; a zero suit or
        // value gives 0, the blank slot.
        this.id = suit > 0 && value > 0 ? (suit - 1) * 10 + value : 0;
    }

    public boolean isValid() {
        return id > 0;
    }

    public int getPoints() {
        // Ace 11, three 10, king 4, knight 3, jack 2, the rest 0; four suits of 30 points make 120
        // in the deck.
        switch (value) {
            case 1: return 11;
            case 3: return 10;
            case 10: return 4;
            case 9: return 3;
            case 8: return 2;
            default: return 0;
        }
    }

    /**
     * Deck 0 (Napoletane) ships in the resources; other decks are read from the downloaded faces
     * in files/decks/<deck>/<suit>_<value>.png, falling back to deck 0. A blank card gives the
     * empty image.
     */
    public Drawable getDrawable(Context context, int deckType) {
        if (!isValid()) {
            return CardImages.getDefaultImage(context);
        }
        // Deck 0 and any out-of-range deck skip the file lookup and use the bundled images.
        if (deckType > 0 && deckType < Deck.deckNames.length) {
            // Suit 2, value 3 looks for 2_3.png in the deck's lower-cased folder.
            File file = new File(context.getFilesDir(), String.format(Locale.ROOT, "decks/%s/%d_%d.png",
                    Deck.deckNames[deckType].toLowerCase(Locale.ROOT), suit, value));
            if (file.exists()) {
                return new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(file.getPath()));
            }
        }
        // The bundled image is found by name at run time, e.g. card_2_3.
        int resId = context.getResources().getIdentifier("card_" + suit + "_" + value, "drawable", context.getPackageName());
        return ResourcesCompat.getDrawable(context.getResources(), resId, null);
    }

    @Override
    public Card clone() {
        return new Card(suit, value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Card && ((Card) o).suit == suit && ((Card) o).value == value;
    }

    @Override
    public int hashCode() {
        // Equal cards have equal suit and value, so they share this hash.
        return suit * 31 + value;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%d.%d", suit, value);
    }
}
