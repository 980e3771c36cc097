/*
 * A card image view that places itself inside a RelativeLayout or FrameLayout parent through
 * margins, scales its bitmap to a pixel size and animates moves between screen points. setPosition
 * records the placed coordinates in location. getLocationOnScreenEx reads the drawn position with
 * the status bar height removed, and animateMove checks its start point against that value. A move
 * ends in onAnimationEnd, which passes the result once to the listener stored by animateMove and
 * then clears it. contentWidth and contentHeight are rewritten by the image setters, and by
 * onLayout when the laid-out size changes.
 */
package com.application.game.briscola.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.application.common.exceptions.AppError;
import com.application.common.graphics.FlipImageView;

import java.util.Locale;

import unnamed.Animations;
import unnamed.BitmapUtils;
import unnamed.Card;
import unnamed.CardImages;
import unnamed.DeviceUtils;
import unnamed.LogBuffer;
import unnamed.ResourceIds;

public class CardView extends FlipImageView {
    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    public int[] location = new int[]{0, 0};
    public Card cardObj = null;
    public AnimationListener animationListener = null;

    /**
     * Layout rectangle, in parent coordinates, from the last onLayout call that reported a change.
     */
    public Rect bounds = new Rect();
    public int contentWidth = 0;
    public int contentHeight = 0;
    /**
     * Used as the zero from-offsets of the translate animation, so each move starts at the view's
     * current drawn place.
     */
    public final static int ZERO = 0;

    /**
     * Interface AnimationListener
     */
    public interface AnimationListener {
        /**
         * Receives the view and a null error when a move ends, or an AppError when animateMove
         * could not build the animation.
         */
        void onAnimationFinished(CardView cardView, AppError error);
    }

    /**
     * Helper
     */
    //region Helper
    public void animateMove(final Point start, final Point end, final long duration, final long startOffset, final Interpolator interpolator,
                            final AnimationListener extAnimationListener) {
        // Stored before posting so onAnimationEnd can find it; it replaces any listener still
        // waiting from an earlier move.
        animationListener = extAnimationListener;

        // Runs later on the UI thread, so the position check below uses the view's position at
        // that time rather than at call time.
        post(new Runnable() {
            @Override
            public void run() {
                Interpolator moveInterpolator = interpolator;
                if (moveInterpolator == null) {
                    moveInterpolator = new AccelerateInterpolator();
                }

                AnimationSet set = null;
                Point localStart = start;
                Point localEnd = end;
                // Distance to travel relative to the current drawn place; e.g. start (100,400) and
                // end (300,250) give delta (200,-150).
                Point delta = new Point(localEnd.x - localStart.x, localEnd.y - localStart.y);
                // Screen position minus the status bar height, so start must be given in the same
                // coordinates for the check below to pass.
                Point lastPosition = getLocationOnScreenPoint();

                // the animation is built only when the start matches the current position on at least one axis
                if(localStart.x == lastPosition.x || localStart.y == lastPosition.y) {
                    set = new AnimationSet(false);
                    TranslateAnimation moveFromStart = new TranslateAnimation(
                            Animation.ABSOLUTE, ZERO,
                            Animation.ABSOLUTE, delta.x,
                            Animation.ABSOLUTE, ZERO,
                            Animation.ABSOLUTE, delta.y);
                    moveFromStart.setDuration(duration);
                    moveFromStart.setStartOffset(startOffset);
                    moveFromStart.setInterpolator(moveInterpolator);
                    set.addAnimation(moveFromStart);
                    // The translation is not kept after the end, so the view is drawn at its
                    // layout position again unless it has been repositioned.
                    set.setFillAfter(false);
                    // the end is also reported by the animation's own listener, which runs even where the view is not drawn
                    set.setAnimationListener(Animations.onEnd(CardView.this::onAnimationEnd));
                }

                // When no animation was built, the listener gets an AppError at once and is
                // cleared, so it cannot also be called later by onAnimationEnd.
                if(set == null) {
                    if(animationListener != null) {
                        animationListener.onAnimationFinished(CardView.this, new AppError("animation failed"));
                        animationListener = null;
                    }
                } else {
                    CardView.this.startAnimation(set);
                }
            }
        });
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Scales the drawable's bitmap to the given size divided by screen density, truncated to int;
     * e.g. 300x450 px at density 1.5 becomes a 200x300 bitmap. A null drawable only zeroes the
     * content size and keeps the current image.
     */
    public void setScaledImage(Drawable drawable, int widthPx, int heightPx) {
        if(drawable == null) {
            contentHeight = contentWidth = 0;
        } else {
            Bitmap bitmap = BitmapUtils.drawableToBitmap(drawable);

            float deviceRatio = DeviceUtils.getDensity(getContext());

            float scaledWidthf = ((float) widthPx) / deviceRatio;
            float scaledHeightf = ((float) heightPx) / deviceRatio;

            // Goes through the overridden setImageBitmap, which sets contentWidth and
            // contentHeight from the scaled bitmap.
            setImageBitmap(Bitmap.createScaledBitmap(bitmap, (int) (scaledWidthf), (int) (scaledHeightf), false));
        }
    }

    public void updateLocation() {
        // Records the current on-screen position, status bar removed, as the location.
        setLocation(getLocationOnScreenEx());
    }
    //endregion

    /**
     * Getter
     */
    //region Getter
    public Card getCardObj() {
        return cardObj;
    }

    public int[] getLocation() {
        return location;
    }

    public int[] getLocationOnScreenEx() {
        int[] locationOnScreen = new int[]{0, 0};
        getLocationOnScreen(locationOnScreen);

        try {
            // remove the status bar offset from the vertical position
            if (DeviceUtils.getStatusBarHeight((Activity) getContext()) > 0) {
                locationOnScreen[1] = locationOnScreen[1] - DeviceUtils.getStatusBarHeight((Activity) getContext());
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return locationOnScreen;
    }

    @Override
    public Point getLocationOnScreenPoint() {
        int[] locationOnScreen = getLocationOnScreenEx();
        return new Point(locationOnScreen[0], locationOnScreen[1]);
    }

    public String getLocationOnScreenStr() {
        int[] locationOnScreen = getLocationOnScreenEx();
        return String.format(Locale.getDefault(), "{%dx%d}", locationOnScreen[0], locationOnScreen[1]);
    }

    public String getLocationStr(){
        // Prints -1 for each axis when location is null, e.g. {-1x-1}.
        return String.format(Locale.getDefault(), "{%dx%d}", getLocation() == null ? -1 : getLocation()[0], getLocation() == null ? -1 : getLocation()[1]);
    }
    //endregion

    @SuppressWarnings("ConstantConditions")
    public void setPosition(int x, int y) {
        View parentObject = (View) getParent();

        // Without a parent there is nothing to lay out, so the call returns without storing a
        // location.
        if(parentObject == null) {
            return;
        }

        // Right and bottom margins are kept only when the card would reach past the screen edge;
        // e.g. x=1000 and width 200 on a 1080 px wide screen keep a right margin of 1200, while
        // x=800 gives 0.
        int rightMargin = x + getWidth();
        int bottomMargin = y + getHeight();

        if(rightMargin <= DeviceUtils.getScreenWidth(getContext())) {
            rightMargin = 0;// don't affect width!
        }

        if(bottomMargin <= DeviceUtils.getScreenHeight(getContext())) {
            bottomMargin = 0;// don't affect height!
        }

        ViewGroup.MarginLayoutParams my_MarginLayoutParams = new ViewGroup.MarginLayoutParams(getLayoutParams());
        my_MarginLayoutParams.setMargins(x, y, rightMargin, bottomMargin);
        // The parent is matched by simple class name, so only exact RelativeLayout or FrameLayout
        // instances qualify, not their subclasses.
        String parentClassName = parentObject.getClass().getSimpleName();

        if(parentClassName.equals(RelativeLayout.class.getSimpleName())) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(my_MarginLayoutParams);
            setLayoutParams(layoutParams);
        } else if(parentClassName.equals(FrameLayout.class.getSimpleName())) {
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(my_MarginLayoutParams);
            setLayoutParams(frameLayoutParams);
        } else {
            // Any other parent is logged and left as it was, and location is not updated.
            LogBuffer.log("CardView", "W", String.format("setPosition: WARN: invalid parent type! A RelativeLayout or FrameLayout is required! found: %s. View tag=%s", parentClassName, getTag()));
            return;
        }

        requestLayout();
        invalidate();
        // Records the requested coordinates, which can differ from the on-screen position until
        // layout has run.
        setLocation(new int[]{x, y});
    }

    public void setSize(int w, int h) {
        ViewGroup.LayoutParams my_LayoutParams = getLayoutParams();

        // Expects the view to already have layout params; when the size already matches,
        // setLayoutParams and the layout pass it triggers are skipped.
        if(my_LayoutParams.width == w && my_LayoutParams.height == h) {
            //do nothing
            return;
        }

        my_LayoutParams.width = w;
        my_LayoutParams.height = h;
        setLayoutParams(my_LayoutParams);
    }

    public void resetImage() {
        setImageDrawable(CardImages.getDefaultImage(getContext()));
    }

    @Override
    public void onAnimationEnd() {
        // The superclass is notified first; the listener, if still set, then gets a null error and
        // is cleared, so a later end without a new move does not call it again.
        super.onAnimationEnd();

        if(animationListener != null) {
            animationListener.onAnimationFinished(this, null);
            animationListener = null;
        }
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
    }

    //region Override basic functions
    @SuppressWarnings("UnusedAssignment")
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Bounds change only on a changed layout, and the content size follows them only when both
        // sides are positive and differ from the stored size.
        if(changed) {
            bounds.set(left, top, right, bottom);

            if (bounds.width() > 0 &&
                    bounds.height() > 0) {
                if (bounds.width() != contentWidth || bounds.height() != contentHeight) {
                    View parentObject = (View) getParent();

                    contentWidth = bounds.width();
                    contentHeight = bounds.height();
                }
            }
        }
    }
    //endregion

    /**
     * Setter
     */
    //region Setter
    public void setCardObj(Card cardObj) {
        this.cardObj = cardObj;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        // The content size follows the bitmap's pixel size, so bm must not be null here.
        contentWidth = bm.getWidth();
        contentHeight = bm.getHeight();

        measure(contentWidth, contentHeight);
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        if(drawable == null) {
            contentHeight = contentWidth = 0;
        } else {
            Bitmap bmp = BitmapUtils.drawableToBitmap(drawable);

            // The content size comes from the view's current laid-out size, not from the drawable,
            // so it is 0x0 before the first layout.
            contentWidth = getWidth();
            contentHeight = getHeight();
        }
    }

    public void setLocation(int[] nLocation) {
        location = nLocation;
    }
    //endregion

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "{tag=%s, cardObj=%s, screen_pos=%s, internal_pos=%s, size=%dx%d, visible=%s}", getTag(), getCardObj(), getLocationOnScreenStr(), getLocationStr(), getWidth(), getHeight(), isVisible());
    }

    /**
     * Class constructor
     */
    //region Class constructor
    public CardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor the style attributes are skipped.
        if(isInEditMode()) {
            return;
        } else {
            applyStyleAttributes(context, attrs, defStyle);
        }
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(isInEditMode()) {
            return;
        } else {
            applyStyleAttributes(context, attrs, 0);
        }
    }

    public CardView(Context context) {
        // Delegates to the three-argument constructor with no attributes and no default style.
        this(context, null, 0);
    }

    private void applyStyleAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (isInEditMode()) {
            return;
        }

        //read custom settings from the attributes
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.cardViewStyleable, defStyle, 0);

        // The typed array is recycled on the error path too, and the exception is then rethrown.
        try {
            // A drawable already set during superclass construction is assigned again below, so
            // this class's setImageDrawable updates the content size.
            Drawable drawable = getDrawable();

            if(drawable != null) {
                // detach the current callback before assigning the drawable again
                this.setImageDrawable(null);

                this.setImageDrawable(drawable);
            }
        } catch (Throwable ex) {
            a.recycle();
            throw ex;
        }

        //don't forget this
        a.recycle();
    }
    //endregion
}
