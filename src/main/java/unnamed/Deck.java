/*
 * Keeps a deck of Card objects in a Vector, builds and shuffles a 40-card deck, and removes cards
 * from the top (dealCard) or the bottom (drawCard). shuffle needs the deck to hold exactly 40
 * cards, so it throws on blank decks of another size and after any card has been dealt or drawn.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

public class Deck
{
    public final static String[] deckNames = {
            "Napoletane", "Piacentine",
            "Toscane", "Piemontesi", "Siciliane", "Bergamasche", "Bolognesi",
            "Trentine", "Trevisane", "Triestine", "Romagnole", "Sarde",
            "Milanesi", "Spagnole", "Poker"
    };

    public Vector<Card> cards = new Vector<Card>();
    /**
     * Set to 0 for a full deck and -1 for a blank one; dealCard and drawCard overwrite it before
     * they use it.
     */
    public int cursor = 0;

    /**
     * Creates a shuffled full deck for 40 cards, otherwise a deck of blank cards.
     * @param numCards number of cards in deck
     */
    public Deck(int numCards) {
        if(numCards == 40) {
            cursor = 0;
            Vector<Card> fullDeck = new Vector<Card>();
            for(int i=0; i<Card.RANKS.length; i++) {
                for(int j = 0; j<Card.SUITS.length; j++) {
                    fullDeck.add(new Card(Card.RANKS[i], Card.SUITS[j]));
                }
            }

            cards = fullDeck;
            shuffle("");
        }
        else {
            // Create a deck of (numCards) cards all with (0,0)
            cards = new Vector<Card>(numCards, (int) ((double)numCards*0.10));
            for(int i=0; i<numCards; i++) {
                cards.add(new Card(0,0));
            }

            cursor = -1;
        }
    }

    public boolean isEmpty() {
        return cardCount()==0;
    }

    public int cardCount() {
        return cards.size();
    }

    /**
     * The size is kept, so after clearing, isEmpty stays false unless the deck was already empty.
     */
    public void clearCards() {
        for(int i=0; i<cards.size(); i++) {
            cards.set(i, new Card(0, 0));
        }
    }

    public void reshuffle() {
        shuffle("");
    }

    public void shuffle(String spec) {
        boolean hasSpec = spec.length() > 0;

        // State for the shuffling algorithm
        ArrayList<Card> newdeck = new ArrayList<Card>(40);
        int[] randomizer = new int[40];

        // i runs across both loops, so randomizer holds 0..39 in order; the check below throws
        // unless SUITS and RANKS make exactly 40 pairs.
        for (int i=0, j=0; j<Card.SUITS.length; j++) {
            for (int k=0; k<Card.RANKS.length; k++, i++) {
                newdeck.add(new Card(j+1, k+1));
                randomizer[i] = i;
            }
        }
        if (newdeck.size() != 40 || cards.size() != 40) {
            throw new RuntimeException("Invalid deck size!");
        }

        // Knuth-Durstenfeld Shuffle algorithm.
        Random rand = new Random();
        // Fisher-Yates shuffle: each i from 39 down to 1 swaps with a random k in [0, i], which
        // shuffles the indices and not the cards.
        for (int i=40-1; i>0; --i) {
            int k = rand.nextInt(i+1);
            int swp = randomizer[i];
            randomizer[i] = randomizer[k];
            randomizer[k] = swp;
        }

        // Apply the shuffled order
        for (int i=0; i < 40; ++i) {
            // Every slot gets a fresh Card object, so earlier Card instances are not reused.
            cards.set(i, newdeck.get(randomizer[i]));
        }

        // Place the cards given by the spec ("suit.rank" entries separated by commas) on top
        if(hasSpec) {
            // For example "1.3,2.5" puts Card(1,3) at index 0 and Card(2,5) at index 1. indexOf
            // finds cards through Card.equals; a card that is not found gives -1, and Vector.set
            // then throws.
            String[] parts = spec.split(",");
            String[] suitAndValue = null;

            for (int i=0; i < parts.length; i++) {
                suitAndValue = parts[i].split("\\.");
                Card card = new Card(Integer.parseInt(suitAndValue[0]), Integer.parseInt(suitAndValue[1]));

                // swap: the named card's shuffled copy takes the place of the card it replaces
                cards.set(cards.indexOf(card), cards.get(i));
                cards.set(i, card);
            }
        }
    }

    /**
     * Always takes index 0; on an empty deck Vector.get throws ArrayIndexOutOfBoundsException.
     */
    public Card dealCard() {
        cursor = 0;

        Card topCard = cards.get(cursor);
        cards.remove(cursor);

        return topCard;
    }

    public Card drawCard() {
        // With 40 cards the cursor is 39, and after the removal and the increment it ends at 40
        // while 39 cards remain; an empty deck gives get(-1), which throws.
        cursor = cards.size()-1;

        Card bottomCard = cards.get(cursor);
        cards.remove(cursor);
        cursor++;

        return bottomCard;
    }

    // Return a new array of all cards
    public Card[] getCards() {
        int size = cards.size();
        Card[] c = new Card[size];
        for(int i=0; i<size; i++) {
            c[i] = cards.get(i);
        }
        return c;
    }

    @Override
    public String toString() {
        String s = "";
        for (Iterator<Card> it = cards.iterator(); it.hasNext();) {
            Card card = it.next();
            s += card +",";
        }

        // Drops the trailing comma; an empty deck yields "".
        return (s.length() > 0) ? s.substring(0, s.length()-1) : "";
    }
}
