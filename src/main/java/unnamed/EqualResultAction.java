package unnamed;

import android.graphics.drawable.Drawable;

import com.application.game.briscola.Info;

/** The draw's animation: a few falling stars. */
public class EqualResultAction extends WinResultAction {
    public EqualResultAction(Info info, Drawable scaled, Drawable original) {
        super(info, scaled, original);
        count = 4;
    }
}
