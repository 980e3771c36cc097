/*
 * Keeps a view animating in an endless loop by chaining a newly loaded scale animation after each
 * one ends. The start and repeat callbacks do nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.application.game.briscola.R;

public class ScaleAnimationListener implements Animation.AnimationListener {

    public final View view;

    public ScaleAnimationListener(View view) {
        this.view = view;
    }

    // restarts the scale animation each time it ends
    @Override
    public void onAnimationEnd(Animation animation) {
        // A new Animation is loaded each time instead of reusing the ended one. Attaching this
        // same listener to it keeps the chain going; without that, the view stops after one more
        // run.
        Animation nextAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_view);
        nextAnimation.setAnimationListener(this);
        view.startAnimation(nextAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
