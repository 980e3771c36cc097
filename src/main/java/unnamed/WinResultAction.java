/*
 * Drops count copies of one drawable into the info_main_wnd root, each starting just above the top
 * edge and animated to just below the bottom while spinning. Starts are staggered, and each view's
 * end action removes it, so the copies stay in the root only while they fall.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.application.game.briscola.Info;
import com.application.game.briscola.R;

import java.util.Random;

/**
 * The result screen's animation: copies of an image (the scaled one, else the original) fall
 * across the screen, spinning, then are removed. A win drops a shower of stars.
 */
public class WinResultAction implements Runnable {
    public final Info info;
    public final Drawable scaled, original;
    public int count = 12;

    public WinResultAction(Info info, Drawable scaled, Drawable original) {
        this.info = info;
        this.scaled = scaled;
        this.original = original;
    }

    @Override
    public void run() {
        final ViewGroup root = (ViewGroup) info.findViewById(R.id.info_main_wnd);
        Drawable d = scaled != null ? scaled : original;
        // Returns without animating if the screen is gone, the root view is missing, or neither
        // drawable exists.
        if (info.isActivityGone() || root == null || d == null) {
            return;
        }
        Random rnd = new Random();
        // Drawables with no intrinsic size, such as color drawables that report -1, fall back to
        // 64 by 64 pixels.
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 64;
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 64;
        for (int i = 0; i < count; i++) {
            final ImageView view = new ImageView(info);
            // Each view gets its own drawable from the constant state, so bounds set on one copy
            // do not move the others; without a constant state, all views share d.
            view.setImageDrawable(d.getConstantState() != null ? d.getConstantState().newDrawable() : d);
            root.addView(view, w, h);
            // Math.max keeps nextInt's bound at 1 or more, since nextInt throws otherwise; for
            // example, a 50-pixel-wide root with w = 64 gives max(1, -14) = 1, so x is 0.
            view.setX(rnd.nextInt(Math.max(1, root.getWidth() - w)));
            view.setY(-h);
            // Rotation is drawn from -360 to 359 degrees; with count 12, starts are 150 ms apart,
            // so the last view starts 1650 ms in and falls for 2000 to 2999 ms.
            view.animate().translationY(root.getHeight() + h).rotation(rnd.nextInt(720) - 360)
                    .setStartDelay(i * 150L).setDuration(2000 + rnd.nextInt(1000))
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            root.removeView(view);
                        }
                    });
        }
    }
}
