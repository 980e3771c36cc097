/*
 * Runs a two-player Briscola match between the user and the computer, tracking the deck, a
 * two-slot table, the trump card and which seat leads. The constructor seats both players, picks a
 * random leader and calls reset(), which builds a 40-card deck and a dealer Hand. The first
 * dealCards() gives three cards each and takes the briscola from the deck's last card; later calls
 * give one card each. playCard() puts a clone of a hand card on the table, and closeTrick() scores
 * the full table, makes the winner the next leader and clears the table. GameEventListener is told
 * about turn changes.
 */
package unnamed;

import android.os.SystemClock;

import java.util.Locale;
import java.util.Random;
import java.util.Vector;

public class BriscolaGame {
    public AppPreferences.GameLevel gameLevel;
    public BriscolaPlayer[] players;
    public Deck deck;
    /**
     * Two slots: index 0 holds the PC's card and index 1 the user's card; an id of 0 marks an
     * empty slot.
     */
    public Deck table;
    public long startTime;
    public boolean autoPlay;
    /**
     * Seat that leads the current trick. Only the constructor and closeTrick() set it.
     */
    public BriscolaPlayer.SeatType turnPlayer;
    /**
     * Loaded from the deck in reset(); dealCards() removes dealt cards and the briscola from it.
     */
    public Hand dealer;
    public int deckIndex;
    public int roundCount;
    public Card briscola;
    public GameEventListener eventListener;
    public GameState state;

    public enum GameState {
        ONGOING,
        FINISHED,
        ENDED
    }

    public interface GameEventListener {
        void onTurnChanged(BriscolaPlayer player);

        void onGameOver();
    }

    public BriscolaGame(final int numPlayers, final GameEventListener eventListener) {
        this.gameLevel = null;
        this.players = null;
        this.deck = null;
        this.table = null;
        this.startTime = 0L;
        this.autoPlay = false;
        this.turnPlayer = null;
        this.dealer = null;
        this.deckIndex = 0;
        this.roundCount = 0;
        this.briscola = null;
        this.eventListener = null;
        // numPlayers must be exactly 2. Above 2 this throws. Below 2, the write to index 1 fails.
        if (numPlayers > 2) {
            throw new RuntimeException("init failed! overpassed MAX_PLAYERS");
        }
        this.eventListener = eventListener;
        (this.players = new BriscolaPlayer[numPlayers])[0] = new BriscolaPlayer("player" + 0, BriscolaPlayer.SeatType.USER);
        this.players[1] = new BriscolaPlayer("Computer", BriscolaPlayer.SeatType.PC);
        this.startTime = SystemClock.uptimeMillis();
        this.roundCount = 1;
        // nextInt(2) returns 0 or 1 with equal odds, so each seat leads the first trick half the
        // time.
        this.turnPlayer = ((new Random().nextInt(this.players.length) == 0) ? BriscolaPlayer.SeatType.USER : BriscolaPlayer.SeatType.PC);
        this.reset();
    }

    /**
     * Linear search using equals(). Returns -1 for a null card, an empty deck or no match.
     */
    public static int indexOfCard(final Card card, final Deck deck) {
        if (card != null && !deck.isEmpty()) {
            int i = 0;
            while (i < deck.cards.size()) {
                if (card.equals(deck.cards.get(i))) {
                    return i;
                }
                ++i;
            }
        }
        return -1;
    }

    public boolean isUserWinner() {
        return this.getUserPlayer().isWinner();
    }

    public BriscolaPlayer.SeatType calculateHandWinner() {
        // The leader's card is passed first. "C1" gives the trick to the leader and "C2" to the
        // follower: if the PC leads and "C2" comes back, USER wins. Any other combination returns
        // PC.
        if (this.isTableComplete()) {
            String result;
            if (this.turnPlayer == BriscolaPlayer.SeatType.USER) {
                result = CardRules.resolveWinner(this.getBriscola(), this.table.cards.get(1), this.table.cards.get(0));
            } else {
                result = CardRules.resolveWinner(this.getBriscola(), this.table.cards.get(0), this.table.cards.get(1));
            }
            return (result.equals("C1") && this.turnPlayer == BriscolaPlayer.SeatType.USER) || (result.equals("C2") && this.turnPlayer == BriscolaPlayer.SeatType.PC) ? BriscolaPlayer.SeatType.USER : BriscolaPlayer.SeatType.PC;
        }
        throw new RuntimeException("calculateHandWinner: table complete expected! " + this.table);
    }

    public int getDeckSize() {
        return this.deck.cards.size();
    }

    /**
     * Deals before the next trick and returns the number of cards each player received.
     */
    public int dealCards() {
        final BriscolaPlayer.SeatType user = BriscolaPlayer.SeatType.USER;
        if (this.deck.cards.size() < 1) {
            throw new RuntimeException("dai_carte: no cards left");
        }
        if (!this.isTableComplete() && this.isTableEmpty()) {
            final Vector<BriscolaPlayer> dealOrder = new Vector<BriscolaPlayer>();
            if (this.turnPlayer == user) {
                dealOrder.add(this.getUserPlayer());
                dealOrder.add(this.getComputerPlayer());
            } else {
                dealOrder.add(this.getComputerPlayer());
                dealOrder.add(this.getUserPlayer());
            }
            // A full 40-card deck marks the opening deal of three cards each; any smaller deck
            // deals one card each, in lead order.
            final int n = (this.getDeckSize() == 40) ? 3 : 1;
            if (n == 3) {
                if (this.getUserPlayer().hand.cards.size() != 0) {
                    throw new RuntimeException("dai_carte: invalid user player");
                }
                if (this.getComputerPlayer().hand.cards.size() != 0) {
                    throw new RuntimeException("dai_carte: invalid computer player");
                }
                // The leader receives its cards first.
                if (this.turnPlayer == user) {
                    this.transferCards(n, this.getUserPlayer().hand.cards);
                    this.transferCards(n, this.getComputerPlayer().hand.cards);
                }
                else {
                    this.transferCards(n, this.getComputerPlayer().hand.cards);
                    this.transferCards(n, this.getUserPlayer().hand.cards);
                }
                if (this.briscola != null && this.briscola.isValid()) {
                    throw new RuntimeException("dai_carte: briscola already set");
                }
                final Vector<Card> cards = this.deck.cards;
                // The briscola is read from the deck, not drawn from it. 40 minus the 6 dealt
                // cards leaves the 34 that the check below requires, so the briscola card must
                // still be in the deck.
                this.setBriscola(cards.get(cards.size() - 1));
                this.dealer.removeCard(this.getBriscola());
                this.dealer.removeCards(this.getUserPlayer().hand.cards);
            }
            else {
                for (final BriscolaPlayer player : dealOrder) {
                    final Card card = this.deck.dealCard();
                    // Each card fills the slot returned by nextEmptySlot(); playCard() leaves a
                    // played slot as Card(0, 0).
                    player.hand.cards.set(player.nextEmptySlot(), card);
                    this.dealer.removeCard(card);
                }
            }
            if (n == 3 && this.deck.cards.size() != 34) {
                throw new RuntimeException("dai_carte:: data compromised! " + this.deck.cards.size());
            }
            final BriscolaPlayer leader = (this.turnPlayer == user) ? this.getUserPlayer() : this.getComputerPlayer();
            if (this.eventListener != null) {
                this.eventListener.onTurnChanged(leader);
            }
            return n;
        }
        // Reached when the table still holds a card, because dealing is allowed only between
        // tricks.
        throw new RuntimeException("dai_carte: check table! " + this.table);
    }

    /**
     * Returns null until a valid briscola is set; reset() and beginRound() clear it.
     */
    public Card getBriscola() {
        if (this.briscola != null && this.briscola.isValid()) {
            return this.briscola;
        }
        return null;
    }

    public BriscolaPlayer getComputerPlayer() {
        return this.players[1];
    }

    public BriscolaPlayer getUserPlayer() {
        return this.players[0];
    }

    public final BriscolaPlayer.SeatType getTurnPlayer() {
        return this.turnPlayer;
    }

    public BriscolaPlayer getPlayerToPlay() {
        final BriscolaPlayer.SeatType seatToPlay = this.getSeatToPlay();
        for (final BriscolaPlayer player : this.players) {
            if (player.seat == seatToPlay) {
                return player;
            }
        }
        return null;
    }

    /**
     * With the table empty or full, the leader plays. With one card down, the other seat plays,
     * judged by whether the user's slot is filled: a valid user card means PC plays next.
     */
    public BriscolaPlayer.SeatType getSeatToPlay() {
        if (this.isTableEmpty()) {
            return this.turnPlayer;
        }
        if (this.isTableComplete()) {
            return this.turnPlayer;
        }
        if (this.getTableCard(BriscolaPlayer.SeatType.USER).isValid()) {
            return BriscolaPlayer.SeatType.PC;
        }
        return BriscolaPlayer.SeatType.USER;
    }

    public Card getTableCard(final BriscolaPlayer.SeatType seatType) {
        // PC maps to slot 0, and any other seat maps to slot 1.
        return this.table.cards.get((seatType == BriscolaPlayer.SeatType.PC) ? 0 : 1);
    }

    /**
     * Starts a fresh deal with a new 40-card deck, an empty two-slot table, no briscola and a
     * dealer hand loaded from the new deck. Player hands and turnPlayer are left unchanged.
     */
    public void reset() {
        this.startTime = SystemClock.uptimeMillis();
        this.deck = new Deck(40);
        this.table = new Deck(2);
        this.briscola = null;
        (this.dealer = new Hand()).loadHand(this.deck);
        this.state = GameState.ONGOING;
    }

    public boolean isPcTurn() {
        return this.getTurnPlayer() == BriscolaPlayer.SeatType.PC;
    }

    public boolean isUserTurn() {
        return this.getTurnPlayer() == BriscolaPlayer.SeatType.USER;
    }

    public boolean isGameEnded() {
        // The game is over only when both hands, the table and the deck are all empty.
        return this.getUserPlayer().cardCount() == 0 && this.getComputerPlayer().cardCount() == 0 && this.isTableEmpty() && this.getDeckSize() == 0;
    }

    public boolean isTableComplete() {
        // A slot counts as filled when its card id is above 0; isTableEmpty needs both ids to be
        // exactly 0.
        return this.table.cards.get(0).id > 0 && this.table.cards.get(1).id > 0;
    }

    public boolean isTableEmpty() {
        return this.table.cards.get(0).id == 0 && this.table.cards.get(1).id == 0;
    }

    /**
     * index is a slot of the hand. An empty slot there falls back to findPlayableIndex. The card
     * goes onto the table as a clone.
     */
    public void playCard(final BriscolaPlayer.SeatType seatType, int index) {
        final BriscolaPlayer player = (seatType == BriscolaPlayer.SeatType.USER) ? this.getUserPlayer() : this.getComputerPlayer();
        Card card = player.hand.cards.get(index);
        // Every check runs before the table or hand is changed, so a throw leaves both as they
        // were.
        if (player.cardCount() < 1) {
            throw new RuntimeException("playCard failed! no cards in hand");
        }
        if (this.isTableComplete()) {
            throw new RuntimeException("playCard failed! table is complete");
        }
        if (!card.isValid()) {
            final int playableIndex = player.findPlayableIndex();
            if (playableIndex == -1) {
                throw new RuntimeException(String.format("playCard failed! invalid card: %s", card));
            }
            card = player.hand.cards.get(index = playableIndex);
        }
        // Only the leader may open a trick. Once one card is down, the follower is not checked
        // against turnPlayer.
        if (this.isTableEmpty() && seatType != this.turnPlayer) {
            throw new RuntimeException(String.format("playCard failed! invalid player! Expected: %s", this.turnPlayer));
        }
        if (seatType == BriscolaPlayer.SeatType.PC) {
            this.table.cards.set(0, card.clone());
        }
        else {
            if (seatType != BriscolaPlayer.SeatType.USER) {
                throw new RuntimeException("playCard failed! invalid player type");
            }
            this.table.cards.set(1, card.clone());
        }
        // The hand's own card is recorded with its slot index, and the slot is then emptied with
        // Card(0, 0), the marker that dealCards() later refills.
        player.setPlayedCard(card);
        player.setPlayedIndex(index);
        player.hand.cards.set(index, new Card(0, 0));
        if (this.isTableComplete()) {
            // closeTrick resolves a complete table; the listener is not told here.
        }
        else if (this.eventListener != null) {
            this.eventListener.onTurnChanged(this.getPlayerToPlay());
        }
    }

    /**
     * The PC's move is made by the activity (continueTurn); here it is only marked as the seat to
     * play.
     */
    public void playPcTurn() {
        this.getComputerPlayer().setCanPlay(true);
    }

    public void beginRound() {
        this.briscola = null;
        this.state = GameState.ONGOING;
        this.startTime = SystemClock.uptimeMillis();
        for (final BriscolaPlayer player : this.players) {
            player.reset();
        }
    }

    public void startMatch() {
        this.startTime = SystemClock.uptimeMillis();
    }

    /**
     * Resolves the full table: the winner takes both cards' points and keeps them as its last
     * trick, leads next, and the table is cleared for the next trick.
     */
    public BriscolaPlayer.SeatType closeTrick() {
        final BriscolaPlayer.SeatType winnerType = this.calculateHandWinner();
        final BriscolaPlayer winner = (winnerType == BriscolaPlayer.SeatType.USER) ? this.getUserPlayer() : this.getComputerPlayer();
        // The winner gets the points of both table cards: cards worth 11 and 10 add 21.
        winner.points += this.table.cards.get(0).getPoints() + this.table.cards.get(1).getPoints();
        winner.lastTrick.cards.set(0, this.table.cards.get(0));
        winner.lastTrick.cards.set(1, this.table.cards.get(1));
        this.turnPlayer = winnerType;
        for (final BriscolaPlayer player : this.players) {
            // Each player's hasPlayed flag is cleared so both can play in the next trick.
            player.hasPlayed.set(false);
        }
        this.table.clearCards();
        return winnerType;
    }

    public final void setBriscola(Card card) {
        this.briscola = card.clone();
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "{Player1=%s,round_count=%d,auto=%s,cards_left=%d,briscola=%s,table=%s,usr=%s,pc=%s,mazzo=%s,score_usr=%d,score_pc=%d}", turnPlayer, roundCount, autoPlay, getDeckSize(), this.getBriscola() == null ? "null" : this.getBriscola(), table.cards, this.getUserPlayer().hand.cards, this.getComputerPlayer().hand.cards, deck.cards, this.getUserPlayer().getPoints(), this.getComputerPlayer().getPoints());
    }

    public boolean canPcLead() {
        // True when the table is empty, the PC leads and the PC still holds a card.
        return this.isTableEmpty() && this.turnPlayer == BriscolaPlayer.SeatType.PC && this.getComputerPlayer().cardCount() > 0;
    }

    public boolean canUserLead() {
        return !this.getTableCard(BriscolaPlayer.SeatType.PC).isValid() && !this.isTableEmpty() && this.getComputerPlayer().cardCount() > 0;
    }

    public boolean isTableOpen() {
        // Only the user's slot, index 1, is checked.
        return this.table.cards.get(1).id == 0;
    }

    /**
     * Appends n drawn cards to list, then checks that the deck shrank by exactly n: 40 cards
     * before with n = 3 must leave 37, otherwise it throws.
     */
    public final void transferCards(final int n, final Vector<Card> list) {
        final int deckSizeBefore = this.deck.cards.size();
        for (int i = 0; i < n; ++i) {
            list.add(this.deck.drawCard());
        }
        final int expectedSize = deckSizeBefore - n;
        final int deckSize = this.deck.cards.size();
        if (expectedSize != deckSize) {
            throw new RuntimeException(String.format(Locale.getDefault(), "trasf_carte: data compromised! %d/%d/%d %s", deckSizeBefore, n, deckSize, list));
        }
    }
}
