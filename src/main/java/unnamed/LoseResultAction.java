package unnamed;

import android.graphics.drawable.Drawable;

import com.application.game.briscola.Info;

/** The loss's animation: the winner's card falls across the screen. */
public class LoseResultAction extends WinResultAction {
    public LoseResultAction(Info info, Drawable scaled, Drawable original) {
        super(info, scaled, original);
        count = 1;
    }
}
