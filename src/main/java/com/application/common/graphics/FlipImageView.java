/*
 * Shows one of two drawables and turns between them, with flipState marking the side that faces
 * up. setImageDrawable files each drawable under the current side, so frontDrawable and
 * flippedDrawable hold what each side is to show. applyFlip switches to the other side either at
 * once or with an animation. The animation squeezes the view to zero width, swaps the drawable,
 * opens the view again and then tells the listener.
 */
package com.application.common.graphics;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import unnamed.Animations;

/**
 * An image with two sides: the image drawable (flipState 0) and the flipped drawable
 * (flipState 1). A flip turns the view over, animated by a horizontal squeeze when asked.
 */
public class FlipImageView extends ImageView {
    public interface OnFlipListener {
        void onFlipEnd(FlipImageView view);
    }

    /**
     * Total time of a flip in milliseconds, split evenly: 150 to close and 150 to open.
     */
    public static final long FLIP_DURATION = 300;

    public boolean animateFlip = true;
    // no initializers: ImageView's constructor may already have set the image
    public int flipState;
    public Drawable frontDrawable;
    public Drawable flippedDrawable;
    public OnFlipListener onFlipListener;

    public FlipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlipImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Point getLocationOnScreenPoint() {
        int[] location = new int[]{0, 0};
        getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }

    /**
     * Shows the drawable on the side that faces up now.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (flipState == 0) {
            frontDrawable = drawable;
        } else {
            flippedDrawable = drawable;
        }
        super.setImageDrawable(drawable);
    }

    public void setFlippedDrawable(Drawable drawable) {
        // On the face-up side the drawable is shown now; otherwise it is only kept for the next
        // flip.
        if (flipState == 1) {
            setImageDrawable(drawable);
        } else {
            flippedDrawable = drawable;
        }
    }

    public void clearImage() {
        setImageDrawable(null);
    }

    public boolean isFlipped() {
        return flipState == 1;
    }

    public void setFlipped(boolean flipped) {
        setFlipped(flipped, animateFlip);
    }

    public void setFlipped(boolean flipped, boolean animate) {
        // Acting only on a change keeps setFlipped(true) from turning an already flipped view back
        // over.
        if (flipped != isFlipped()) {
            applyFlip(flipState, animate);
        }
    }

    public void flip(boolean animate) {
        // Always turns the view over, whichever side is up.
        applyFlip(flipState, animate);
    }

    /**
     * Turns the view over from the side state, animated.
     */
    public void applyFlip(int state) {
        applyFlip(state, true);
    }

    public void setOnFlipListener(OnFlipListener listener) {
        onFlipListener = listener;
    }

    /**
     * Lets the image fill the view's (new) size.
     */
    public void applySize() {
        setScaleType(ScaleType.FIT_XY);
        requestLayout();
    }

    void applyFlip(final int state, boolean animate) {
        if (!animate) {
            // 1 - state maps side 0 to 1 and side 1 to 0.
            showSide(1 - state);
            return;
        }
        // Scales x from 1 to 0 around the center, so the image narrows to a vertical line.
        Animation squeeze = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        squeeze.setDuration(FLIP_DURATION / 2);
        squeeze.setAnimationListener(Animations.onEnd(() -> {
            // The drawable is swapped while the view has no width, so the change itself is never
            // visible.
            showSide(1 - state);
            Animation open = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            open.setDuration(FLIP_DURATION / 2);
            open.setAnimationListener(Animations.onEnd(() -> {
                // Only the animated path calls the listener; an instant flip ends without it.
                if (onFlipListener != null) {
                    onFlipListener.onFlipEnd(FlipImageView.this);
                }
            }));
            startAnimation(open);
        }));
        startAnimation(squeeze);
    }

    void showSide(int state) {
        // flipState is set before setImageDrawable so that the drawable is filed under the new
        // side.
        flipState = state;
        setImageDrawable(state == 1 ? flippedDrawable : frontDrawable);
    }
}
