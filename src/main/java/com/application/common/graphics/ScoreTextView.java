/*
 * Holds a target value and posts a ScoreCounterAnimator to move the shown number toward it.
 */
package com.application.common.graphics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ScoreCounterAnimator;

/**
 * A number that counts up to its target value (ScoreCounterAnimator).
 */
public class ScoreTextView extends TextView {
    public final AtomicInteger targetValue = new AtomicInteger(0);
    public final AtomicBoolean updatePending = new AtomicBoolean(false);

    public ScoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentValue() {
        try {
            // Parses whatever the view shows, trimmed; text that is not a whole number, empty text
            // included, counts as 0.
            return Integer.parseInt(getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void countTo(int value) {
        targetValue.set(value);
        // Only a rise posts work. getAndSet lets only the caller that turns the flag from false
        // post; while the flag is set, later calls only change targetValue.
        if (value > getCurrentValue() && !updatePending.getAndSet(true)) {
            post(new ScoreCounterAnimator(this));
        }
    }
}
