/*
 * Chooses which card a player plays in a two-player briscola game, and keeps one player's held
 * cards. pickCardForRound plays without a table card and pickCardForTurn replies to one. While the
 * deck still holds cards, each calls a rule heuristic (pickCard or pickCardFromTable). Near or at
 * the end of the deck, each hands both players to an Evaluator and returns the card it chooses.
 * The heuristics sort up to three held cards into groups by briscola suit, by points (10 or more
 * counts as high) and by whether CardRules.resolveWinner reports "C2", then pick a card by the
 * group sizes.
 */
package unnamed;

import java.util.Collections;
import java.util.Random;
import java.util.Vector;

public class Hand {
	
	/**
	 * Held cards. loadHand leaves them sorted, and removeCard keeps the remaining cards in their
	 * existing order.
	 */
	public Vector<Card> cards;
	
	public Hand() {
		cards = new Vector();
		cards.clear();
	}
	
	/**
	 * Picks a card when no table card has to be answered. It reads the first three slots of
	 * hand.getCards(), so that deck must have at least three slots; a slot with value 0 counts as
	 * empty. With one held card, that card is returned. With two or three, the counts of briscole
	 * and off-suit cards, each split into high and low, select a rule; a combination that no rule
	 * matches leaves the result null, as does an empty hand.
	 */
	@Deprecated
	public static Card pickCard(Card briscola, Deck hand) {
		Card[] usedCards = hand.getCards();
		char nullChar = 0;
		
		// Each group is a three-slot array pre-filled with empty cards (suit 0, value 0), paired
		// with a counter of how many leading slots hold real cards. Three slots are enough because
		// at most three cards are read.
		Card[] toPlay = 	{new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)};
		int nUsed = 0;
		Card[] briscoleCards = 	{new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nBriscole = 0;
		Card[] alteBriscole =	{new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nAlteBriscole = 0;
		Card[] basseBriscole =	{new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nBasseBriscole = 0;
		Card[] noBriscole = 	{new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nNoBriscole = 0;
		Card[] noBriscoleAlte = {new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nNoBriscoleAlte = 0;
		Card[] noBriscoleBasse = {new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nNoBriscoleBasse = 0;
		Card[] c2Cards =	{new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nC2Cards = 0;
		Card[] c2Briscole =	{new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nC2Briscole = 0;
		Card[] c2AlteBriscole =	{new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nC2AlteBriscole = 0;
		Card[] c2BasseBriscole = {new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nC2BasseBriscole = 0;
		Card[] c2NoBriscole =	{new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nC2NoBriscole = 0;
		Card[] c2NoBriscoleAlte = {new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nC2NoBriscoleAlte = 0;
		Card[] c2NoBriscoleBasse = {new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nC2NoBriscoleBasse = 0;
		
		// Keep only the cards actually held (rank > 0)
		for(int i=0; i < 3; i++) {
			if(usedCards[i].value > 0) {
				toPlay[nUsed] = usedCards[i];
				nUsed++;
			}
		}
		
		// Group the held cards by briscola suit, points (>= 10 is high) and "C2" rule result;
		// there is no table card here, so an empty placeholder card is passed instead
		for(int i=0; i < nUsed; i++) {
			boolean beatsTable = CardRules.resolveWinner(briscola, (new Card[]{new Card(nullChar,0), new Card(nullChar,0)})[1], toPlay[i]).equals("C2");
			if(beatsTable) {
				nC2Cards++; c2Cards[nC2Cards-1] = toPlay[i];
			}
			// Each card lands in exactly one of high briscola, low briscola, high off-suit or low
			// off-suit, and also in one of the two totals, so nBriscole + nNoBriscole always
			// equals nUsed.
			if(toPlay[i].suit == briscola.suit) {
				if(toPlay[i].getPoints() >= 10) {
					nAlteBriscole++; alteBriscole[nAlteBriscole-1] = toPlay[i];
					if(beatsTable) {
						nC2AlteBriscole++; c2AlteBriscole[nC2AlteBriscole-1] = toPlay[i];
					}
				}
				else {
					nBasseBriscole++; basseBriscole[nBasseBriscole-1] = toPlay[i];
					if(beatsTable) {
						nC2BasseBriscole++; c2BasseBriscole[nC2BasseBriscole-1] = toPlay[i];
					}
				}
				nBriscole++; briscoleCards[nBriscole-1] = toPlay[i];
				if(beatsTable) {
					nC2Briscole++; c2Briscole[nC2Briscole-1] = toPlay[i];
				}
			}
			else {
				if(toPlay[i].getPoints() >= 10) {
					nNoBriscoleAlte++; noBriscoleAlte[nNoBriscoleAlte-1] = toPlay[i];
					if(beatsTable) {
						nC2NoBriscoleAlte++; c2NoBriscoleAlte[nC2NoBriscoleAlte-1] = toPlay[i];
					}
				}
				else {
					nNoBriscoleBasse++; noBriscoleBasse[nNoBriscoleBasse-1] = toPlay[i];
					if(beatsTable) {
						nC2NoBriscoleBasse++; c2NoBriscoleBasse[nC2NoBriscoleBasse-1] = toPlay[i];
					}
				}
				nNoBriscole++; noBriscole[nNoBriscole-1] = toPlay[i];
				if(beatsTable) {
					nC2NoBriscole++; c2NoBriscole[nC2NoBriscole-1] = toPlay[i];
				}
			}
		}
		
		Card returnCard;
		if(nUsed == 1)
			returnCard = toPlay[0];
		
		else {
			returnCard = null;
			if(nUsed == 2) {
				if(nBriscole == 0 && nNoBriscole == 2)
					returnCard = CardRules.highestCard(noBriscole);
				if(nBriscole == 2 && nNoBriscole == 0)
					returnCard = CardRules.highestCard(briscoleCards);
				// With one card of each kind, the low off-suit card is played when there is one,
				// otherwise whichever card is not high. Example: a briscola with 11 points and an
				// off-suit card with 0 points give nAlteBriscole 1 and nNoBriscoleBasse 1, so the
				// off-suit card is returned and the briscola kept.
				if(nBriscole == 1 && nNoBriscole == 1) {
					if(nAlteBriscole == 1 && nNoBriscoleAlte == 1)
						returnCard = noBriscoleAlte[0];
					if(nNoBriscoleBasse == 1 && (nAlteBriscole == 1 || nBasseBriscole == 1))
						returnCard = noBriscoleBasse[0];
					if(nBasseBriscole == 1 && nNoBriscoleAlte == 1)
						returnCard = basseBriscole[0];
				}
			}
			
			else {
				if(nBriscole == 0 && nNoBriscole == 3)
					returnCard = CardRules.highestCard(noBriscole);
				if(nBriscole == 3 && nNoBriscole == 0)
					returnCard = CardRules.highestCard(briscoleCards);
				// One briscola and two off-suit cards: a low off-suit card is preferred (the
				// higher one if both are low). Two high off-suit cards give their highest when the
				// briscola is high, and the briscola itself when it is low.
				if(nBriscole == 1 && nNoBriscole == 2) {
					if(nAlteBriscole == 1 && nNoBriscoleAlte == 2)
						returnCard = CardRules.highestCard(noBriscoleAlte);
					if(nNoBriscoleAlte == 1 && nNoBriscoleBasse == 1 && (nAlteBriscole == 1 || nBasseBriscole == 1))
						returnCard = noBriscoleBasse[0];
					if(nNoBriscoleBasse == 2 && (nAlteBriscole == 1 || nBasseBriscole == 1))
						returnCard = CardRules.highestCard(noBriscoleBasse);
					if(nBasseBriscole == 1 && nNoBriscoleAlte == 2)
						returnCard = basseBriscole[0];
				}
				if(nBriscole == 2 && nNoBriscole == 1) {
					// These three choices form a cascade that later steps may overwrite. A low
					// off-suit card is always played in this case. Two high briscole beside a high
					// off-suit card give that off-suit card. One high and one low briscola beside
					// it give the low briscola.
					Card highBriscoleChoice = nAlteBriscole == 2 && nNoBriscoleAlte == 1 ? noBriscoleAlte[0] : returnCard;
					Card lowOtherChoice = nNoBriscoleBasse == 1 ? noBriscoleBasse[0] : highBriscoleChoice;
					returnCard = nAlteBriscole == 1 && nBasseBriscole == 1 && nNoBriscoleAlte == 1 ? 
							basseBriscole[0] : lowOtherChoice;
					if(nBasseBriscole == 2 && nNoBriscoleAlte == 1)
						returnCard = CardRules.highestCard(basseBriscole);
				}
			}
		}
		
		return returnCard;
		
	}
	
	public static Card pickCardForRound(BriscolaGame game) {
		// The heuristic runs while any card remains in the deck. Once the deck is empty, the
		// Evaluator compares both hands, with the player to move labelled "A" and passed first.
		BriscolaPlayer activePlayer = game.getPlayerToPlay();
		BriscolaPlayer passivePlayer;
		// The passive player is whichever seat is not to move; any seat other than USER is paired
		// with the user player.
		if(activePlayer.seat == BriscolaPlayer.SeatType.USER)
			passivePlayer = game.getComputerPlayer();
		else 
			passivePlayer = game.getUserPlayer();
		
		if(game.getDeckSize() > 0) {
			//Select a card while the deck still has cards
			return Hand.pickCard(game.getBriscola(), activePlayer.hand);
		}
		else {
			//Deck is empty: compare the players' cards in endgame
			Evaluator evaluator = new Evaluator(game.getBriscola());
			Evaluator.Candidate active = new Evaluator.Candidate("A", activePlayer);
			Evaluator.Candidate passive = new Evaluator.Candidate("B", passivePlayer);
			Evaluator.Evaluation evaluation= evaluator.evaluate(active, passive);
			return evaluation.card;
		}
	}
	
	/**
	 * Chooses a reply to a card already on the table. In mode 0 with more than one held card, it
	 * picks uniformly at random. Otherwise it groups the held cards against the table card and a
	 * rule picks one, leaving null for combinations no rule covers. Like pickCard, it reads three
	 * slots of hand.getCards().
	 */
	@Deprecated
	public static Card pickCardFromTable(int mode, Card briscola, Deck hand, Deck table, BriscolaPlayer player) {
		
		Card[] usedCards = hand.getCards();
		Card[] tableCards = table.getCards();
		
		Card tableCard;
		// The card to answer is read from table slot 0 for the USER seat and slot 1 for any other
		// seat, so the table deck must have at least two slots.
		if(player.seat == BriscolaPlayer.SeatType.USER)
			tableCard = tableCards[0];
		else
			tableCard = tableCards[1];
		
		char nullChar = 0;
		
		Card[] toPlay = 	{new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)};
		int nUsed = 0;
		Card[] briscoleCards = 	{new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nBriscole = 0;
		Card[] alteBriscole =	{new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nAlteBriscole = 0;
		Card[] basseBriscole =	{new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nBasseBriscole = 0;
		Card[] noBriscole = 	{new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nNoBriscole = 0;
		Card[] noBriscoleAlte = {new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nNoBriscoleAlte = 0;
		Card[] noBriscoleBasse = {new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nNoBriscoleBasse = 0;
		
		Card[] c2Cards =	{new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nC2Cards = 0;
		Card[] c2Briscole =	{new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nC2Briscole = 0;
		Card[] c2AlteBriscole =	{new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nC2AlteBriscole = 0;
		Card[] c2BasseBriscole = {new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nC2BasseBriscole = 0;
		Card[] c2NoBriscole =	{new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nC2NoBriscole = 0;
		Card[] c2NoBriscoleAlte = {new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nC2NoBriscoleAlte = 0;
		Card[] c2NoBriscoleBasse = {new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nC2NoBriscoleBasse = 0;
		
		Card[] nonC2Cards =	{new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nNonC2Cards = 0;
		Card[] nonC2Briscole =	{new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nNonC2Briscole = 0;
		Card[] nonC2AlteBriscole = {new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nNonC2AlteBriscole = 0;
		Card[] nonC2BasseBriscole = {new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nNonC2BasseBriscole = 0;
		Card[] nonC2NoBriscole = {new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nNonC2NoBriscole = 0;
		Card[] nonC2NoBriscoleAlte = {new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nNonC2NoBriscoleAlte = 0;
		Card[] nonC2NoBriscoleBasse = {new Card(nullChar,0),new Card(nullChar,0),new Card(nullChar,0)}; int nNonC2NoBriscoleBasse = 0;
		
		// Keep only the cards actually held (rank > 0)
		for(int i=0; i < 3; i++) {
			if(usedCards[i].value > 0) {
				toPlay[nUsed] = usedCards[i];
				nUsed++;
			}
		}
		
		Card returnCard;
		// The random branch runs before the table-card check, so mode 0 needs no valid table card.
		// With a single held card, the rule path runs instead and returns that card after the
		// check.
		if(mode == 0 && nUsed > 1) {
			int selector = new Random().nextInt(nUsed);
			returnCard = toPlay[selector];
		}
		else {
			// This must precede grouping, because resolveWinner and getPoints below both read
			// tableCard.
			if(tableCard == null || !tableCard.isValid())
				throw new RuntimeException(String.format("Invalid table card! card=%s", tableCard));
			
			// Group the held cards by "C2" rule result against the table card, briscola suit and points (>= 10 is high)
			for(int i=0; i<nUsed; i++) {
				// Every card is also filed into either the C2 or the non-C2 version of each group,
				// so, for example, nC2Cards + nNonC2Cards equals nUsed.
				boolean beatsTable = CardRules.resolveWinner(briscola, tableCard, toPlay[i]).equals("C2");
				if(beatsTable) {
					nC2Cards++; c2Cards[nC2Cards-1] = toPlay[i];
				}
				else {
					nNonC2Cards++; nonC2Cards[nNonC2Cards-1] = toPlay[i];
				}
				
				if(toPlay[i].suit == briscola.suit) {
					if(toPlay[i].getPoints() >= 10) {
						nAlteBriscole++; alteBriscole[nAlteBriscole-1] = toPlay[i];
						if(beatsTable) {
							nC2AlteBriscole++; c2AlteBriscole[nC2AlteBriscole-1] = toPlay[i];
						}
						else {
							nNonC2AlteBriscole++; nonC2AlteBriscole[nNonC2AlteBriscole-1] = toPlay[i];
						}
					}
					else {
						nBasseBriscole++; basseBriscole[nBasseBriscole-1] = toPlay[i];
						if(beatsTable) {
							nC2BasseBriscole++; c2BasseBriscole[nC2BasseBriscole-1] = toPlay[i];
						}
						else {
							nNonC2BasseBriscole++; nonC2BasseBriscole[nNonC2BasseBriscole-1] = toPlay[i];
						}
					}
					nBriscole++; briscoleCards[nBriscole-1] = toPlay[i];
					if(beatsTable) {
						nC2Briscole++; c2Briscole[nC2Briscole-1] = toPlay[i];
					}
					else {
						nNonC2Briscole++; nonC2Briscole[nNonC2Briscole-1] = toPlay[i];
					}
				}
				else {
					if(toPlay[i].getPoints() >= 10) {
						nNoBriscoleAlte++; noBriscoleAlte[nNoBriscoleAlte-1] = toPlay[i];
						if(beatsTable) {
							nC2NoBriscoleAlte++; c2NoBriscoleAlte[nC2NoBriscoleAlte-1] = toPlay[i];
						}
						else {
							nNonC2NoBriscoleAlte++; nonC2NoBriscoleAlte[nNonC2NoBriscoleAlte-1] = toPlay[i];
						}
					}
					else {
						nNoBriscoleBasse++; noBriscoleBasse[nNoBriscoleBasse-1] = toPlay[i];
						if(beatsTable) {
							nC2NoBriscoleBasse++; c2NoBriscoleBasse[nC2NoBriscoleBasse-1] = toPlay[i];
						}
						else {
							nNonC2NoBriscoleBasse++; nonC2NoBriscoleBasse[nNonC2NoBriscoleBasse-1] = toPlay[i];
						}
					}
					nNoBriscole++; noBriscole[nNoBriscole-1] = toPlay[i];
					if(beatsTable) {
						nC2NoBriscole++; c2NoBriscole[nC2NoBriscole-1] = toPlay[i];
					}
					else {
						nNonC2NoBriscole++; nonC2NoBriscole[nNonC2NoBriscole-1] = toPlay[i];
					}
				}
			} //close for loop
			
			if(nUsed == 1)
				returnCard = toPlay[0];
			
			else if(nUsed == 2) {
				// Two cards with one winner: the winner is played, except when it is a briscola
				// and the table card is worth 0 points. In that case the losing card is played
				// unless it is worth 10 or more. Example: a 0-point table card, a winning briscola
				// and a 0-point losing off-suit card give the off-suit card; if the loser were
				// worth 11, the briscola is played.
				if(nC2Cards > 0) {
					if(nC2Cards == 1) {
						returnCard = nC2Briscole == 1 && tableCard.getPoints() == 0
								? CardRules.highestCard(nonC2Cards).getPoints() >= 10 ? c2Cards[0] : CardRules.highestCard(nonC2Cards)
								: c2Cards[0];
					}
					else
						returnCard = null;
					// Two winners on the same side (both briscola or both off-suit) give their
					// highest; a mixed pair gives the off-suit winner.
					if(nC2Cards == 2) {
						if(nC2Briscole == 2 && nC2NoBriscole == 0)
							returnCard = CardRules.highestCard(c2Briscole);
						if(nC2Briscole == 0 && nC2NoBriscole == 2)
							returnCard = CardRules.highestCard(c2NoBriscole);
						if(nC2Briscole == 1 && nC2NoBriscole == 1) {
							if(nC2NoBriscoleAlte == 1 && (nC2AlteBriscole == 1 || nC2BasseBriscole == 1))
								returnCard = c2NoBriscoleAlte[0];
							if(nC2NoBriscoleBasse == 1 && (nC2AlteBriscole == 1 || nC2BasseBriscole == 1))
								returnCard = c2NoBriscoleBasse[0];
						}
					}
				}
				else {
					// No card beats the table, so the two-card rules of pickCard apply unchanged.
					if(nBriscole == 0 && nNoBriscole == 2)
						returnCard = CardRules.highestCard(noBriscole);
					else
						returnCard = null;
					if(nBriscole == 2 && nNoBriscole == 0)
						returnCard = CardRules.highestCard(briscoleCards);
					if(nBriscole == 1 && nNoBriscole == 1) {
						if(nAlteBriscole == 1 && nNoBriscoleAlte == 1)
							returnCard = noBriscoleAlte[0];
						if(nNoBriscoleBasse == 1 && (nAlteBriscole == 1 || nBasseBriscole == 1))
							returnCard = noBriscoleBasse[0];
						if(nBasseBriscole == 1 && nNoBriscoleAlte == 1)
							returnCard = basseBriscole[0];
					}
				}
			}
			
			else if(nC2Cards > 0) {
				// Three cards with one winner: the same rule as with two, where highestCard
				// chooses among the two losers.
				if(nC2Cards == 1) {
					returnCard = nC2Briscole == 1 && tableCard.getPoints() == 0
							? CardRules.highestCard(nonC2Cards).getPoints() >= 10 ? c2Cards[0] : CardRules.highestCard(nonC2Cards)
							: c2Cards[0];
				}
				else if(nC2Cards == 2) {
					// Two winning briscole: against a 0-point table card, the lone loser is played
					// unless it is worth 10 or more; in every other case the higher briscola is
					// played. Two winning off-suit cards give the lower one, and a mixed pair
					// gives the off-suit winner.
					returnCard = nC2Briscole == 2 && nC2NoBriscole == 0
							? tableCard.getPoints() == 0
									? CardRules.highestCard(nonC2Cards).getPoints() >= 10 ? CardRules.highestCard(c2Briscole) : CardRules.highestCard(nonC2Cards)
									: CardRules.highestCard(c2Briscole)
							: null;
					if(nC2Briscole == 0 && nC2NoBriscole == 2)
						returnCard = CardRules.lowestCard(c2NoBriscole);
					if(nC2Briscole == 1 && nC2NoBriscole == 1) {
						if(nC2NoBriscoleAlte == 1 && (nC2AlteBriscole == 1 || nC2BasseBriscole == 1))
							returnCard = c2NoBriscoleAlte[0];
						if(nC2NoBriscoleBasse == 1 && (nC2AlteBriscole == 1 || nC2BasseBriscole == 1))
							returnCard = c2NoBriscoleBasse[0];
					}
				}
				else if(nC2Cards == 3) {
					// All three cards win: three briscole give the highest and three off-suit
					// cards the lowest. A mixed hand always plays an off-suit winner: the lower of
					// two in the same points class, and the high one when their classes differ.
					returnCard = nC2Briscole == 3 && nC2NoBriscole == 0 ? CardRules.highestCard(c2Briscole) : null;
					if(nC2Briscole == 0 && nC2NoBriscole == 3)
						returnCard = CardRules.lowestCard(c2NoBriscole);
					if(nC2Briscole == 1 && nC2NoBriscole == 2) {
						if(nC2NoBriscoleAlte == 2 && (nC2AlteBriscole == 1 || nC2BasseBriscole == 1))
							returnCard = CardRules.lowestCard(c2NoBriscoleAlte);
						if(nC2NoBriscoleAlte == 1 && nC2NoBriscoleBasse == 1 && (nC2AlteBriscole == 1 || nC2BasseBriscole == 1))
							returnCard = c2NoBriscoleAlte[0];
						if(nC2NoBriscoleBasse == 2 && (nC2AlteBriscole == 1 || nC2BasseBriscole == 1))
							returnCard = CardRules.lowestCard(c2NoBriscoleBasse);
					}
					if(nC2Briscole == 2 && nC2NoBriscole == 1) {
						if(nC2NoBriscoleAlte == 1)
							returnCard = c2NoBriscoleAlte[0];
						if(nC2NoBriscoleBasse == 1)
							returnCard = c2NoBriscoleBasse[0];
					}
				}
				else {
					returnCard = nBriscole == 0 && nNoBriscole == 3 ? CardRules.highestCard(noBriscole) : null;
					if(nBriscole == 3 && nNoBriscole == 0)
						returnCard = CardRules.highestCard(briscoleCards);
					if(nBriscole == 1 && nNoBriscole == 2) {
						if(nAlteBriscole == 1 && nNoBriscoleAlte == 2)
							returnCard = CardRules.highestCard(noBriscoleAlte);
						if(nNoBriscoleAlte == 1 && nNoBriscoleBasse == 1 && (nAlteBriscole == 1 || nBasseBriscole == 1))
							returnCard = noBriscoleBasse[0];
						if(nNoBriscoleBasse == 2 && (nAlteBriscole == 1 || nBasseBriscole == 1))
							returnCard = CardRules.highestCard(noBriscoleBasse);
						if(nBasseBriscole == 1 && nNoBriscoleAlte == 2)
							returnCard = basseBriscole[0];
					}
					if(nBriscole == 2 && nNoBriscole == 1) {
						if(nAlteBriscole == 1 && nBasseBriscole == 1 && nNoBriscoleAlte == 1)
							returnCard = basseBriscole[0];
						if(nNoBriscoleBasse == 1 && (nAlteBriscole == 1 && nBasseBriscole == 1 || nBasseBriscole == 2))
							returnCard = noBriscoleBasse[0];
						if(nBasseBriscole == 2 && nNoBriscoleAlte == 1)
							returnCard = CardRules.highestCard(basseBriscole);
					}
				}
			}
			
			else {
				// No card beats the table: the three-card rules of pickCard, written as separate
				// ifs. A low off-suit card beside two briscole is played only when the briscole
				// are one high and one low, or both low.
				returnCard = nBriscole == 0 && nNoBriscole == 3 ? CardRules.highestCard(noBriscole) : null;
				if(nBriscole == 3 && nNoBriscole == 0)
					returnCard = CardRules.highestCard(briscoleCards);
				if(nBriscole == 1 && nNoBriscole == 2) {
					if(nAlteBriscole == 1 && nNoBriscoleAlte == 2)
						returnCard = CardRules.highestCard(noBriscoleAlte);
					if(nNoBriscoleAlte == 1 && nNoBriscoleBasse == 1 && (nAlteBriscole == 1 || nBasseBriscole == 1))
						returnCard = noBriscoleBasse[0];
					if(nNoBriscoleBasse == 2 && (nAlteBriscole == 1 || nBasseBriscole == 1))
						returnCard = CardRules.highestCard(noBriscoleBasse);
					if(nBasseBriscole == 1 && nNoBriscoleAlte == 2)
						returnCard = basseBriscole[0];
				}
				if(nBriscole == 2 && nNoBriscole == 1) {
					if(nAlteBriscole == 1 && nBasseBriscole == 1 && nNoBriscoleAlte == 1)
						returnCard = basseBriscole[0];
					if(nNoBriscoleBasse == 1 && (nAlteBriscole == 1 && nBasseBriscole == 1 || nBasseBriscole == 2))
						returnCard = noBriscoleBasse[0];
					if(nBasseBriscole == 2 && nNoBriscoleAlte == 1)
						returnCard = CardRules.highestCard(basseBriscole);
				}
			}
		}
		
		return returnCard;
	}
	
	/**
	 * Picks a reply to the card on the table. With more than one card in the deck the rule
	 * heuristic is used. With one or none left, the Evaluator is given the passive player's table
	 * card as the card in play.
	 */
	public static Card pickCardForTurn(BriscolaGame game) {
		BriscolaPlayer activePlayer = game.getPlayerToPlay();
		BriscolaPlayer passivePlayer;
		if(activePlayer.seat == BriscolaPlayer.SeatType.USER)
			passivePlayer = game.getComputerPlayer();
		else 
			passivePlayer = game.getUserPlayer();
		
		// The game level is the mode: EASY (0) takes the random branch of pickCardFromTable.
		if(game.getDeckSize() > 1) {
			//Select a card when there are >1 cards in deck
			return pickCardFromTable(game.gameLevel.value, game.getBriscola(), activePlayer.hand, game.table, activePlayer);
		}
		else {
			//Select the last card, hence compare cards when last card is left in endgame
			
			Evaluator evaluator = new Evaluator(game.getBriscola());
			// The passive player, whose table card is passed in, is labelled "A" and goes first,
			// the reverse of the order in pickCardForRound.
			Evaluator.Candidate passive = new Evaluator.Candidate("A", passivePlayer);
			Evaluator.Candidate active = new Evaluator.Candidate("B", activePlayer);
			Evaluator.Evaluation evaluation= evaluator.evaluateWithCard(game.getTableCard(passivePlayer.seat), passive, active);
			return evaluation.card;
		}
	}
	
	/**
	 * Removes only the first card that equals card by equals; if none matches, the hand is
	 * unchanged.
	 */
	public void removeCard(Card card) {
		for(Card crd : cards) {
			if(crd.equals(card)) {
				cards.remove(crd);
				// The break is required, because continuing the for-each after removing from the
				// Vector would throw ConcurrentModificationException.
				break;
			}
		}
	}
	
	/**
	 * Calls removeCard once per entry, so a card listed twice removes up to two equal cards.
	 */
	public void removeCards(Vector<Card> hand) {
		for(Card crd : hand) {
			this.removeCard(crd);
		}
	}
	
	/**
	 * Replaces the contents with the clone() of each card in deck.cards. Clearing first keeps a
	 * reload from appending to an earlier hand.
	 */
	public void loadHand(Deck deck) {
		this.cards.clear();
		for(Card card : deck.cards) {
			this.cards.add(card.clone());
		}
		// The sort runs once, after all cards are added, using the single BY_SEED_VALUE key
		// together with Card.suitNames.
		Collections.sort(this.cards, new Card.CardComparator(new Card.SortKey[] { Card.SortKey.BY_SEED_VALUE }, Card.suitNames));
	}

}
