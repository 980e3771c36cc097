package unnamed;

import com.application.game.briscola.Info;

/** Goes on to a new game once the rate prompt after a win is closed. */
public class RateListener {
    public final Info info;

    public RateListener(Info info) {
        this.info = info;
    }

    public void onClosed() {
        info.finishWithResult(false, true);
    }
}
