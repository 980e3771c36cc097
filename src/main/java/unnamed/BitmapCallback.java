/*
 * Receives an image load: an error, or a bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

import com.application.common.exceptions.AppError;

public interface BitmapCallback {
    void onBitmap(AppError error, Bitmap bitmap);
}
