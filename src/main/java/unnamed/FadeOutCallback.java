/*
 * Runs as the completion of an earlier animation: it starts a fade-out of the view with its stored
 * duration and delay, and hands next to Animations.fadeOut so that the chain continues.
 */
package unnamed;

import android.view.View;

/**
 * Chains a fade-out after another animation, then calls next.
 */
public class FadeOutCallback implements CompletionCallback {
    public final View view;
    public final long duration;
    public final long delay;
    public final CompletionCallback next;

    public FadeOutCallback(View view, long duration, long delay, CompletionCallback next) {
        this.view = view;
        this.duration = duration;
        this.delay = delay;
        this.next = next;
    }

    @Override
    public void onComplete() {
        Animations.fadeOut(view, duration, delay, next);
    }
}
