/*
 * Caps the layout's measured height at maxHeightPx by rewriting the height spec before the usual
 * measure.
 */
package com.application.common.graphics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout that is never taller than its maximum height (0 = no limit). */
public class RelativeLayoutWithMaxHeight extends RelativeLayout {
    public int maxHeightPx;

    public RelativeLayoutWithMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeightDp(int dp) {
        // Density converts dp to pixels, e.g. 200dp at density 2 gives 400px.
        maxHeightPx = (int) (dp * getResources().getDisplayMetrics().density);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeightPx > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            // When the parent gives no height, the cap itself is the limit; otherwise the smaller
            // of parent size and cap is used, e.g. 600 and 400 give AT_MOST 400. An EXACTLY spec
            // also becomes AT_MOST, so the layout may end up shorter than asked.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? maxHeightPx : Math.min(size, maxHeightPx),
                    MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
