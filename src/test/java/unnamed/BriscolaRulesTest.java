/*
 * Checks the core Briscola rules through CardRules.resolveWinner, BriscolaGame and the Hand AI:
 * which of two cards takes a trick, how closeTrick scores and passes the lead, in what order
 * dealCards hands out the deck, that the AI plays only cards it holds, and that gameLevel changes
 * how the AI replies. Each test builds a BriscolaGame with a null second argument, then sets its
 * public fields (turnPlayer, table, deck, gameLevel) directly to stage a position. The whole-game
 * test plays thirty games with the AI on both seats and checks every trick and draw as it goes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.BriscolaPlayer.SeatType;

/** The rules a game rests on: trick winner, points, draw order, the AI's legal card and the level. */
@RunWith(RobolectricTestRunner.class)
public class BriscolaRulesTest {
    // ranks from strongest to weakest: A > 3 > K > C > J > 7 > 6 > 5 > 4 > 2
    static final int[] ORDER = {1, 3, 10, 9, 8, 7, 6, 5, 4, 2};

    /**
     * Lets a loop over SeatType reach either player; any seat other than USER gives the computer
     * player.
     */
    static BriscolaPlayer seat(BriscolaGame g, SeatType s) {
        return s == SeatType.USER ? g.getUserPlayer() : g.getComputerPlayer();
    }

    @Test
    public void trickWinnerFollowsSuitTrumpAndStrength() {
        // Card(suit, rank): suit 1 is trump here, and this card is the face-up briscola.
        Card trump = new Card(1, 4);
        // Because ORDER runs from strongest to weakest, ORDER[i] beats ORDER[j] whenever i < j.
        for (int i = 0; i < ORDER.length; i++)
            for (int j = i + 1; j < ORDER.length; j++) {
                // A weaker led card loses to a stronger one of the same suit, so the follower
                // wins: a led 2 of suit 2 loses to its ace.
                assertEquals("C2", CardRules.resolveWinner(trump, new Card(2, ORDER[j]), new Card(2, ORDER[i])));
                // The same pair in reverse order, so the leader keeps the trick.
                assertEquals("C1", CardRules.resolveWinner(trump, new Card(2, ORDER[i]), new Card(2, ORDER[j])));
            }
        for (int led : ORDER)
            for (int follow : ORDER) {
                assertEquals("a trump beats any other suit", "C2", CardRules.resolveWinner(trump, new Card(3, led), new Card(1, follow)));
                assertEquals("C1", CardRules.resolveWinner(trump, new Card(1, led), new Card(3, follow)));
                // Even a led 2, the weakest rank, wins when the reply neither follows suit nor
                // plays trump.
                assertEquals("off-suit never wins", "C1", CardRules.resolveWinner(trump, new Card(3, 2), new Card(4, follow)));
            }

        // the game: the user leads the 3 of cups, the PC takes it with the two of coins (trump)
        BriscolaGame g = new BriscolaGame(2, null);
        g.turnPlayer = SeatType.USER;
        g.setBriscola(trump);
        // Table slot 1 holds the user's card and slot 0 the PC's; the won trick keeps these
        // positions.
        g.table.cards.set(1, new Card(2, 3));
        g.table.cards.set(0, new Card(1, 2));
        assertEquals(SeatType.PC, g.closeTrick());
        // A 3 is worth 10 and a 2 nothing, so the PC scores 10 and the user 0.
        assertEquals(10, g.getComputerPlayer().getPoints());
        assertEquals(0, g.getUserPlayer().getPoints());
        // The trick winner leads the next trick.
        assertEquals(SeatType.PC, g.turnPlayer);
        assertEquals(new Card(2, 3), g.getComputerPlayer().getLastTrick().cards.get(1));
        assertTrue(g.isTableEmpty());
    }

    /** Whole games with the AI on both seats: legal cards, trick winners, draw order, 120 points. */
    @Test
    public void aiGamesDrawInOrderAndCount120() {
        for (int n = 0; n < 30; n++) {
            BriscolaGame g = new BriscolaGame(2, null);
            g.gameLevel = n % 2 == 0 ? AppPreferences.GameLevel.HARD : AppPreferences.GameLevel.EASY;
            // Index 39 is dealt first, and index 33 is the seventh card from that end, the one
            // turned face up after six cards are dealt.
            Card top = g.deck.cards.get(39), last = g.deck.cards.get(33);
            SeatType leader = g.turnPlayer;
            g.dealCards();
            assertEquals("the leader is dealt first", top, seat(g, leader).hand.cards.get(0));
            assertEquals(last, g.getBriscola());
            // 40 cards minus six dealt leaves 34, so the deck size still counts the face-up
            // briscola.
            assertEquals(34, g.getDeckSize());
            assertEquals(3, g.getUserPlayer().cardCount());
            assertEquals(3, g.getComputerPlayer().cardCount());
            while (!g.isGameEnded()) {
                Card[] played = new Card[2];
                for (int k = 0; k < 2; k++) {
                    SeatType mover = g.getSeatToPlay();
                    assertEquals(k == 0 ? leader : (leader == SeatType.USER ? SeatType.PC : SeatType.USER), mover);
                    // pickCardForRound picks the lead and pickCardForTurn the reply.
                    Card c = k == 0 ? Hand.pickCardForRound(g) : Hand.pickCardForTurn(g);
                    int idx = BriscolaGame.indexOfCard(c, seat(g, mover).hand);
                    assertTrue("the AI plays a card it holds: " + c + " deck=" + g.getDeckSize(), idx >= 0 && c.isValid());
                    g.playCard(mover, idx);
                    played[k] = c;
                }
                // "C1" means the first card played won, so the leader keeps the lead; otherwise
                // the other seat takes it.
                SeatType expected = CardRules.resolveWinner(g.getBriscola(), played[0], played[1]).equals("C1")
                        ? leader : (leader == SeatType.USER ? SeatType.PC : SeatType.USER);
                leader = g.closeTrick();
                assertEquals(expected, leader);
                if (g.getDeckSize() > 0) {
                    BriscolaPlayer w = seat(g, leader), l = seat(g, leader == SeatType.USER ? SeatType.PC : SeatType.USER);
                    // The free slots are read before dealCards, so the checks below find each
                    // drawn card in the slot its played card left.
                    int ws = w.nextEmptySlot(), ls = l.nextEmptySlot();
                    // After the opening deal, draws take deck index 0 for the winner, then index 1
                    // for the loser.
                    Card first = g.deck.cards.get(0), second = g.deck.cards.get(1);
                    g.dealCards();
                    assertEquals("the winner draws first", first, w.hand.cards.get(ws));
                    assertEquals(second, l.hand.cards.get(ls));
                    // When this draw empties the deck, the loser's card must be the briscola, so
                    // it is the last card drawn.
                    if (g.getDeckSize() == 0)
                        assertEquals("the face-up briscola is drawn last", g.getBriscola(), second);
                }
            }
            // The deck holds 120 points, and every card ends up in some trick.
            assertEquals(120, g.getUserPlayer().getPoints() + g.getComputerPlayer().getPoints());
        }
    }

    @Test
    public void movesTakeTheMoversOwnCardAndAnswerTheLedCard() {
        // a tap on an empty slot plays the first card held, and that slot is emptied
        BriscolaGame g = new BriscolaGame(2, null);
        g.turnPlayer = SeatType.USER;
        g.dealCards();
        BriscolaPlayer user = g.getUserPlayer();
        Card held = user.hand.cards.get(1);
        // Card(0, 0) marks an empty slot.
        user.hand.cards.set(0, new Card(0, 0));
        g.playCard(SeatType.USER, 0);
        assertEquals(held, g.getTableCard(SeatType.USER));
        assertEquals(1, user.playedIndex);
        // Three cards dealt, one slot blanked and one card played leaves one.
        assertEquals(1, user.cardCount());

        // deck empty: whichever seat replies to the led ace of cups takes it with its two of trumps
        for (SeatType replier : SeatType.values()) {
            SeatType leader = replier == SeatType.USER ? SeatType.PC : SeatType.USER;
            g = new BriscolaGame(2, null);
            g.gameLevel = AppPreferences.GameLevel.HARD;
            // With the deck empty, no draw follows this trick.
            g.deck.cards.clear();
            // The 6 of suit 1 makes suit 1 trump.
            g.setBriscola(new Card(1, 6));
            g.turnPlayer = leader;
            seat(g, replier).hand.cards.addAll(Arrays.asList(new Card(3, 4), new Card(1, 2), new Card(0, 0)));
            seat(g, leader).hand.cards.addAll(Arrays.asList(new Card(2, 1), new Card(4, 5), new Card(0, 0)));
            // The leader plays the ace of suit 2, worth 11; the replier can take it only with its
            // 2 of suit 1, a trump.
            g.playCard(leader, 0);
            // Running this for both seats shows that pickCardForTurn answers for whichever seat is
            // to play, not only for the PC.
            assertEquals(replier + " replies", new Card(1, 2), Hand.pickCardForTurn(g));
        }
    }

    @Test
    public void levelReachesTheAi() {
        Set<Card> easy = new HashSet<>(), hard = new HashSet<>();
        for (int n = 0; n < 20; n++) {
            BriscolaGame g = new BriscolaGame(2, null);
            g.turnPlayer = SeatType.USER;
            g.dealCards();
            g.playCard(SeatType.USER, 0);
            easy.clear();
            hard.clear();
            // Sixty tries per level on the same position: HARD must repeat one choice, while EASY
            // should show each of the computer's three cards at least once.
            for (int i = 0; i < 60; i++) {
                g.gameLevel = AppPreferences.GameLevel.EASY;
                easy.add(Hand.pickCardForTurn(g));
                g.gameLevel = AppPreferences.GameLevel.HARD;
                hard.add(Hand.pickCardForTurn(g));
            }
            assertEquals("HARD replies by the rules, always alike", 1, hard.size());
            assertEquals("EASY replies at random with any held card", 3, easy.size());
            for (Card c : easy)
                assertTrue(BriscolaGame.indexOfCard(c, g.getComputerPlayer().hand) >= 0);
        }
    }
}
