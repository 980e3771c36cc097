/*
 * Runs view animations and reports their end through a CompletionCallback. Each runner goes
 * through start, which sets timing, wraps the callback with onEnd and starts the animation; moveTo
 * and fadeOut wrap the caller's callback in their own, so the view's final place or visibility is
 * set before the caller hears of it. The static state object holds a flag and a label under its
 * own lock.
 */
package unnamed;

import android.graphics.Point;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.application.common.graphics.FlipImageView;

import java.util.Locale;

/**
 * View animations with a completion callback, and the shared "an animation is running" flag
 * that holds back the user's taps.
 */
public final class Animations {
    /**
     * One instance for the whole app; other code polls isRunning, as BotMoveRunnable does before
     * playing.
     */
    public static final State state = new State();

    public static final class State {
        public boolean running = false;
        public String name = "";

        /**
         * Both fields change under one lock, so describe never pairs a new flag with an old name.
         */
        public synchronized void set(boolean running, String name) {
            this.running = running;
            this.name = name;
        }

        public synchronized boolean isRunning() {
            return running;
        }

        public synchronized String describe() {
            return String.format(Locale.ROOT, "running=%s,name=%s", running, name);
        }
    }

    /**
     * Only the end is reported; with a null callback the listener does nothing.
     */
    public static Animation.AnimationListener onEnd(final CompletionCallback callback) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }

    /**
     * The listener replaces any earlier one on this Animation; with duration 300 and offset 100
     * the callback runs about 400 ms after the call.
     */
    static void start(View view, Animation animation, long duration, long startOffset, CompletionCallback callback) {
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        animation.setAnimationListener(onEnd(callback));
        view.startAnimation(animation);
    }

    /**
     * Slides the view from the screen point to where it stands.
     */
    public static void moveFrom(View view, Point from, long duration, long startOffset, CompletionCallback callback) {
        // From (100, 50) with the view at (300, 200) the animation starts at (-200, -150) and ends
        // at 0, the laid-out place.
        Point at = locate(view);
        start(view, new TranslateAnimation(from.x - at.x, 0, from.y - at.y, 0), duration, startOffset, callback);
    }

    /**
     * Moves the view from where it stands to the screen point, and leaves it there.
     */
    public static void moveTo(final View view, Point to, long duration, long startOffset, final CompletionCallback callback) {
        Point at = locate(view);
        final int dx = to.x - at.x;
        final int dy = to.y - at.y;
        Animation animation = new TranslateAnimation(0, dx, 0, dy);
        animation.setFillAfter(true);
        start(view, animation, duration, startOffset, () -> {
            // The animation is cleared before the translation is added, or the view would be drawn
            // shifted twice; adding to the current translation lets repeated moves accumulate.
            view.clearAnimation();
            view.setTranslationX(view.getTranslationX() + dx);
            view.setTranslationY(view.getTranslationY() + dy);
            if (callback != null) {
                callback.onComplete();
            }
        });
    }

    static Point locate(View view) {
        if (view instanceof FlipImageView) {
            return ((FlipImageView) view).getLocationOnScreenPoint();
        }
        int[] location = new int[]{0, 0};
        view.getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }

    /**
     * Returned unstarted, with no offset or listener.
     */
    public static Animation fadeIn(long duration) {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        return animation;
    }

    public static void fadeIn(View view, long duration, long startOffset, CompletionCallback callback) {
        view.setVisibility(View.VISIBLE);
        start(view, new AlphaAnimation(0f, 1f), duration, startOffset, callback);
    }

    /**
     * Fades the view out and leaves it INVISIBLE.
     */
    public static void fadeOut(final View view, long duration, long startOffset, final CompletionCallback callback) {
        start(view, new AlphaAnimation(1f, 0f), duration, startOffset, () -> {
            // INVISIBLE rather than GONE, so the view keeps its space in the layout.
            view.setVisibility(View.INVISIBLE);
            if (callback != null) {
                callback.onComplete();
            }
        });
    }

    public static void popIn(View view, long duration, long startOffset) {
        view.setVisibility(View.VISIBLE);
        // Scales from nothing to full size around the view's centre (0.5 of its own size); no
        // callback.
        start(view, new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f),
                duration, startOffset, null);
    }
}
