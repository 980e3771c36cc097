package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A seat at the table: its hand (3 slots after the opening deal, a played slot is blank until
 * the next draw), its points and the last trick it took.
 */
public class BriscolaPlayer {
    public enum SeatType {
        USER,
        PC
    }

    public final String name;
    public final SeatType seat;
    public Deck hand = new Deck(0);
    public Card playedCard = null;
    public int playedIndex = -1;
    public final AtomicBoolean hasPlayed = new AtomicBoolean(false);
    public boolean canPlay = false;
    public int points = 0;
    public Deck lastTrick = new Deck(2);

    public BriscolaPlayer(String name, SeatType seat) {
        this.name = name;
        this.seat = seat;
    }

    public int cardCount() {
        int n = 0;
        for (Card c : hand.cards) {
            n += c.isValid() ? 1 : 0;
        }
        return n;
    }

    public int nextEmptySlot() {
        for (int i = 0; i < hand.cards.size(); i++) {
            if (!hand.cards.get(i).isValid()) {
                return i;
            }
        }
        return -1;
    }

    public int findPlayableIndex() {
        for (int i = 0; i < hand.cards.size(); i++) {
            if (hand.cards.get(i).isValid()) {
                return i;
            }
        }
        return -1;
    }

    public void setPlayedCard(Card card) {
        playedCard = card;
        hasPlayed.set(true);
    }

    public void setPlayedIndex(int index) {
        playedIndex = index;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public int getPoints() {
        return points;
    }

    public boolean isWinner() {
        return points > 60;
    }

    public Deck getLastTrick() {
        return lastTrick;
    }

    /**
     * Clears points, the move and the last trick for a new round; the hand is left to the caller.
     */
    public void reset() {
        points = 0;
        playedCard = null;
        playedIndex = -1;
        hasPlayed.set(false);
        lastTrick = new Deck(2);
    }
}
