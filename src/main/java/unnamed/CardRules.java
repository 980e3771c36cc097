package unnamed;

/**
 * Briscola trick rules. Strength A > 3 > K > C > J > 7 > 6 > 5 > 4 > 2.
 */
public class CardRules {
    // strength by value (index 1..10)
    public static final int[] STRENGTH = {0, 10, 1, 9, 2, 3, 4, 5, 6, 7, 8};

    /**
     * "C1" when the led card wins, "C2" when the follower wins: same suit, the stronger card;
     * different suits, the follower only with a briscola.
     */
    public static String resolveWinner(Card briscola, Card led, Card follow) {
        if (follow.suit == led.suit) {
            return STRENGTH[follow.value] > STRENGTH[led.value] ? "C2" : "C1";
        }
        return follow.suit == briscola.suit ? "C2" : "C1";
    }

    /**
     * The strongest card of the array, skipping blank slots; null when all are blank.
     */
    public static Card highestCard(Card[] cards) {
        Card best = null;
        for (Card c : cards) {
            if (c.isValid() && (best == null || STRENGTH[c.value] > STRENGTH[best.value])) {
                best = c;
            }
        }
        return best;
    }

    public static Card lowestCard(Card[] cards) {
        Card best = null;
        for (Card c : cards) {
            if (c.isValid() && (best == null || STRENGTH[c.value] < STRENGTH[best.value])) {
                best = c;
            }
        }
        return best;
    }
}
