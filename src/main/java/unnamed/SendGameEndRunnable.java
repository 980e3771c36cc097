package unnamed;

import com.application.game.briscola.GameActivity;

/**
 * Tells the game server the match is over and closes the session, so the opponent is not told
 * that this player left.
 */
public class SendGameEndRunnable implements Runnable {
    public final GameActivity activity;

    public SendGameEndRunnable(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InviteSession session = activity.matchSession;
        if (session != null) {
            session.gameOver = true;
            session.close("GAME_END");
        }
    }
}
