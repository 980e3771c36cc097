/*
 * Click handler that plays sound 15, then fades out the view it was built with over 300 units
 * scaled by the activity's scale. When the fade ends, it hands over an AnimationEndAction for that
 * same view.
 */
package unnamed;

import android.view.View;

import com.application.game.briscola.BriscolaApp;
import com.application.game.briscola.GameActivity;

public final class AnimatedClickListener implements View.OnClickListener {
    public final GameActivity activity;
    public final View view;

    public AnimatedClickListener(GameActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view v is ignored; only the stored view is faded.
        BriscolaApp.instance.playSound(15);
        // Second argument is 300 scaled by activity.scale and truncated: scale 1.5 gives 450.
        Animations.fadeOut(view, (int) (300f * activity.scale), 0, new AnimationEndAction(view));
    }
}
