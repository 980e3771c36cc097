package unnamed;

import android.view.View;

/**
 * Takes a closed panel out of the layout.
 */
public class AnimationEndAction implements CompletionCallback {
    public final View view;

    public AnimationEndAction(View view) {
        this.view = view;
    }

    @Override
    public void onComplete() {
        view.setVisibility(View.GONE);
    }
}
