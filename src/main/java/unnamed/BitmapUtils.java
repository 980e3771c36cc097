package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class BitmapUtils {
    /**
     * Draws the drawable into a bitmap of its own size (1x1 at least, e.g. for a colour).
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The drawable scaled to width x height pixels, or null when it cannot be.
     */
    public static Drawable scaleDrawable(Context context, Drawable drawable, int width, int height, boolean filter) {
        if (drawable == null || width <= 0 || height <= 0) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(drawableToBitmap(drawable), width, height, filter));
    }

    /**
     * Sets up a screen's root view: drawn through a hardware layer while enabled.
     */
    public static void setLayerEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setLayerType(enabled ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE, null);
        }
    }
}
