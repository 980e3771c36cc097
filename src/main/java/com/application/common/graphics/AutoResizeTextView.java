/*
 * Fits the text to the view's height by trying smaller text sizes after each layout.
 */
package com.application.common.graphics;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** A TextView that shrinks its text size (down to 8sp) until the text fits its height. */
public class AutoResizeTextView extends TextView {
    public float maxSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size from the layout attributes is the largest tried; each layout starts again from
        // it, so the text grows back when it gets shorter.
        maxSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // The lower bound, e.g. 16px at a scale of 2; the loop stops once size reaches it, even if
        // the text still overflows.
        float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
        TextPaint paint = new TextPaint(getPaint());
        float size = maxSize;
        while (true) {
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
            if (layout.getHeight() <= height || size <= min) {
                break;
            }
            // One pixel per step: starting at 48px, text that first fits at 40px takes nine
            // layouts to find.
            size -= 1;
        }
        // setTextSize triggers a new layout, so it is called only when the size changes, which
        // keeps layouts from repeating without end.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
