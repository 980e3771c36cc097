package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * End-game search once the deck is empty: every remaining card is known, so all orders of play
 * are tried (at most 3 + 3 cards) and the card that gives the mover the best point balance wins.
 */
public class Evaluator {
    public final Card briscola;

    public static class Candidate {
        public final String label;
        public final BriscolaPlayer player;

        public Candidate(String label, BriscolaPlayer player) {
            this.label = label;
            this.player = player;
        }

        List<Card> cards() {
            List<Card> list = new ArrayList<>();
            for (Card c : player.hand.cards) {
                if (c.isValid()) {
                    list.add(c);
                }
            }
            return list;
        }
    }

    public static class Evaluation {
        public final Card card;

        public Evaluation(Card card) {
            this.card = card;
        }
    }

    public Evaluator(Card briscola) {
        this.briscola = briscola;
    }

    /**
     * a leads; the card is a card of a's hand.
     */
    public Evaluation evaluate(Candidate a, Candidate b) {
        List<Card> mine = a.cards();
        List<Card> other = b.cards();
        Card best = null;
        int bestValue = Integer.MIN_VALUE;
        for (Card c : mine) {
            int v = reply(c, without(mine, c), other);
            if (v > bestValue) {
                bestValue = v;
                best = c;
            }
        }
        return new Evaluation(best);
    }

    /**
     * a has led the card led; b replies with a card of b's hand.
     */
    public Evaluation evaluateWithCard(Card led, Candidate a, Candidate b) {
        List<Card> leader = a.cards();
        List<Card> mine = b.cards();
        Card best = null;
        int bestValue = Integer.MIN_VALUE;
        for (Card d : mine) {
            int v = -trick(led, d, leader, without(mine, d));
            if (v > bestValue) {
                bestValue = v;
                best = d;
            }
        }
        return new Evaluation(best);
    }

    // balance for the leader when the leader (holding leaderCards) leads and the follower holds followerCards
    int lead(List<Card> leaderCards, List<Card> followerCards) {
        int best = leaderCards.isEmpty() ? 0 : Integer.MIN_VALUE;
        for (Card c : leaderCards) {
            best = Math.max(best, reply(c, without(leaderCards, c), followerCards));
        }
        return best;
    }

    // balance for the leader after leading led; the follower picks its best reply
    int reply(Card led, List<Card> leaderCards, List<Card> followerCards) {
        int worst = Integer.MAX_VALUE;
        for (Card d : followerCards) {
            worst = Math.min(worst, trick(led, d, leaderCards, without(followerCards, d)));
        }
        return worst;
    }

    // balance for the leader of the trick led/follow and of everything after it
    int trick(Card led, Card follow, List<Card> leaderCards, List<Card> followerCards) {
        int points = led.getPoints() + follow.getPoints();
        if (CardRules.resolveWinner(briscola, led, follow).equals("C1")) {
            return points + lead(leaderCards, followerCards);
        }
        return -points - lead(followerCards, leaderCards);
    }

    static List<Card> without(List<Card> cards, Card card) {
        List<Card> list = new ArrayList<>(cards);
        list.remove(card);
        return list;
    }
}
