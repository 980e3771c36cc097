/*
 * Dispatches the game screen's timed steps on the main looper. Each message carries a step name in
 * obj, and messages that arrive after the activity is gone or while no game exists are ignored.
 * Besides forwarding steps to GameActivity, it plays the computer's card onto the table and
 * resolves a full trick. Resolving a trick counts up the scores, flies both table cards to the
 * winner's side and then, while the deck has cards, deals one card to each player before play
 * continues. Animations.state is set during the trick and cleared when the dealing or the final
 * step finishes.
 */
package unnamed;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.application.common.graphics.ScoreTextView;
import com.application.game.briscola.GameActivity;
import com.application.game.briscola.R;
import com.application.game.briscola.core.CardView;

import unnamed.ActionHost.ActionCallback;

/**
 * The game screen's steps, run on the main looper: each message's obj is the step's name, sent
 * with DeviceUtils.sendDelayed.
 */
public class GameHandler extends Handler {
    public final GameActivity activity;

    public GameHandler(GameActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages are delivered after a delay, so the screen may have closed or the game been
        // cleared in between; non-string messages are dropped as well.
        if (!(msg.obj instanceof String) || activity.isActivityGone() || activity.game == null) {
            return;
        }
        switch ((String) msg.obj) {
            case "T_MSG_PLAY_ANIMATION_DAICARTE":
                activity.playDealAnimation();
                break;
            case "T_MSG_USR_ANIMATION_READY_TO_FLIP":
                // The user's cards flip first; notifyWhoStarts runs as the flip's completion.
                activity.flipUserCards(activity::notifyWhoStarts);
                break;
            case "T_MSG_WHOSTARTS_ANIMATION_END":
            // Both the end of the who-starts animation and the PC's turn lead to the same turn
            // logic.
            case "T_MSG_PC_SHOULD_PLAY_OR_REPLY":
                activity.continueTurn();
                break;
            case "T_MSG_PLAY_ANIMATION_PC_PUTCARD_ONTABLE":
                putPcCard();
                break;
            case "T_MSG_PLAY_ANIMATION_PRENDIDATERRA":
                takeTrick();
                break;
        }
    }

    /**
     * The PC's card leaves its hand slot face up and lands on the table.
     */
    void putPcCard() {
        final BriscolaPlayer pc = activity.game.getComputerPlayer();
        // playedIndex picks the hand slot the PC played from, so the card starts where it sat.
        final CardView source = (CardView) activity.findViewById(activity.pcCardIds[pc.playedIndex]);
        // The slot is given the card's face before it moves, so the card travels face up.
        source.setImageDrawable(pc.playedCard.getDrawable(activity, activity.deckType));
        // The card lands on playedCardViews[0], and CardPlayedCallback handles what follows once
        // it arrives.
        activity.animatePlayCard(pc, source, activity.playedCardViews[0], new CardPlayedCallback(activity, pc));
    }

    /**
     * The full table goes to the winner: points, last trick and the lead (BriscolaGame.closeTrick);
     * the scores count up and both cards move to the winner's side. Taps wait until the draw is
     * done.
     */
    void takeTrick() {
        final BriscolaGame game = activity.game;
        // Until both cards are on the table, an early message does nothing.
        if (!game.isTableComplete()) {
            return;
        }
        // Marks an animation as running; afterTrick clears it when the deck is empty, otherwise
        // drawCards' done callback clears it.
        Animations.state.set(true, "play_animation_prenditerra");
        // closeTrick updates the points and the lead before the scores are read below.
        final BriscolaPlayer.SeatType winner = game.closeTrick();
        ((ScoreTextView) activity.findViewById(R.id.my_score_frame)).countTo(game.getUserPlayer().getPoints());
        ((ScoreTextView) activity.findViewById(R.id.pc_score_frame)).countTo(game.getComputerPlayer().getPoints());
        // Slot 1 of the winner's row is the target, e.g. when the user wins, both cards fly to
        // myCardIds[1].
        final Point to = ((CardView) activity.findViewById(winner == BriscolaPlayer.SeatType.USER
                ? activity.myCardIds[1] : activity.pcCardIds[1])).getLocationOnScreenPoint();
        final CardView last = activity.playedCardViews[1];
        // Both moves share this listener; only the end of the second table card's move continues
        // the game, since both moves start together with the same duration.
        final CardView.AnimationListener hide = (view, error) -> {
            view.setVisibility(View.INVISIBLE);
            if (view == last) {
                afterTrick();
            }
        };
        for (CardView card : activity.playedCardViews) {
            // The duration scales with activity.scale: 400 ms at scale 1.0.
            card.animateMove(card.getLocationOnScreenPoint(), to, (int) (activity.scale * 400), 0, null, hide);
        }
    }

    void afterTrick() {
        final BriscolaGame game = activity.game;
        // The move can end after the screen has closed or the game has been cleared.
        if (activity.isActivityGone() || game == null) {
            return;
        }
        // While the deck has cards, the draw runs first, and drawCards clears the busy state when
        // its moves end.
        if (game.getDeckSize() > 0) {
            drawCards();
            return;
        }
        // With the deck empty there is no draw, so the busy state is cleared here before the game
        // ends or the next turn starts.
        Animations.state.set(false, "play_animation_prenditerra::onComplete");
        if (game.isGameEnded()) {
            game.eventListener.onGameOver();
        } else {
            activity.continueTurn();
        }
    }

    /**
     * One card each from the deck, the trick's winner first: it flies from the deck to the slot
     * the played card left; the user's turns face up (CardFlipListener). Then the turn goes on.
     */
    void drawCards() {
        final BriscolaGame game = activity.game;
        final BriscolaPlayer[] seats = {game.getComputerPlayer(), game.getUserPlayer()};
        // Taken before dealCards runs, so they point at the slots that were empty after the trick.
        final int[] slots = {seats[0].nextEmptySlot(), seats[1].nextEmptySlot()};
        game.dealCards();
        activity.updateCardsLeft();

        final CardView deckView = (CardView) activity.findViewById(R.id.imgMazzo2);
        final ViewGroup parent = (ViewGroup) activity.findViewById(R.id.tmp_moving_card).getParent();
        final Point deckPoint = deckView.getLocationOnScreenPoint();
        // The second card waits one step, 300 ms at scale 1.0; the player on turn draws first,
        // e.g. with the user on turn the user's card leaves at 0 and the PC's card leaves at step.
        final int step = (int) (activity.scale * 300);
        // start delays: [0] pc, [1] user
        final int[] delays = game.turnPlayer == BriscolaPlayer.SeatType.USER ? new int[]{step, 0} : new int[]{0, step};
        // Given to both CardFlipListeners; on the done signal it clears the busy state set in
        // takeTrick and resumes play.
        final ActionCallback done = new ActionCallback() {
            @Override
            public void onAction(String action) {
            }

            @Override
            public void onActionDone(String action) {
                Animations.state.set(false, "play_animation_prenditerra::onComplete");
                activity.continueTurn();
            }
        };

        final CardView[] moving = new CardView[2];
        final CardView[] targets = {(CardView) activity.findViewById(activity.pcCardIds[slots[0]]), activity.myCards[slots[1]]};
        for (int i = 0; i < 2; i++) {
            // Each target is unflipped and given its other face: the card back for the PC, and for
            // the user the card dealt into that slot.
            targets[i].setFlipped(false, false);
            targets[i].setFlippedDrawable(i == 0 ? activity.backDrawable
                    : seats[1].hand.cards.get(slots[1]).getDrawable(activity, activity.deckType));
            // Temporary card views showing the back start on the deck, inside the parent of
            // tmp_moving_card, and fly to their target slots.
            moving[i] = new CardView(activity);
            moving[i].setImageDrawable(activity.backDrawable);
            moving[i].setClickable(false);
            parent.addView(moving[i]);
            moving[i].setSize(deckView.getWidth(), deckView.getHeight());
            moving[i].setPosition(deckPoint.x, deckPoint.y);
        }
        for (int i = 0; i < 2; i++) {
            final Point target = targets[i].getLocationOnScreenPoint();
            // The move lasts 500 ms at scale 1.0 and decelerates; CardFlipListener receives both
            // delays, with the other card's delay first.
            moving[i].animateMove(deckPoint, target, (int) (activity.scale * 500), delays[i], new DecelerateInterpolator(),
                    new CardFlipListener(activity, target, targets[i], new int[]{delays[1 - i], delays[i]}, moving, parent, done));
        }
    }
}
