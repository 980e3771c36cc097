/*
 * Steps a ScoreTextView's shown number toward its targetValue by at most three per run, reposting
 * itself on the view every 15 ms until the target is reached.
 */
package unnamed;

import com.application.common.graphics.ScoreTextView;

import java.util.Locale;

public class ScoreCounterAnimator implements Runnable {
    public final ScoreTextView view;

    public ScoreCounterAnimator(ScoreTextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The first step is unconditional and later ones need room below the target: 10 toward 20
        // shows 13, and 10 toward 12 shows 11.
        int newCurrentValue = view.getCurrentValue() + 1;
        // Al più incrementa di 3 punti alla volta
        newCurrentValue = newCurrentValue + 1 < view.targetValue.get() ? newCurrentValue + 1 : newCurrentValue;
        newCurrentValue = newCurrentValue + 1 < view.targetValue.get() ? newCurrentValue + 1 : newCurrentValue;
        if (view.getContext() != null) {
            view.setText(String.format(Locale.getDefault(), "%d", newCurrentValue));
            view.updatePending.set(false);
            if (newCurrentValue < view.targetValue.get()) {
                view.postDelayed(new ScoreCounterAnimator(view), 15);
            }
        }
    }
}
