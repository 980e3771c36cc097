package unnamed;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.application.common.exceptions.AppError;

/**
 * Hands a Volley image load to a BitmapCallback: the bitmap once it is there, or the error.
 */
public class BitmapCallbackAdapter implements ImageListener {
    public final BitmapCallback callback;

    public BitmapCallbackAdapter(BitmapCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        if (response.getBitmap() != null) {
            callback.onBitmap(null, response.getBitmap());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onBitmap(new AppError(String.valueOf(error.getMessage())), null);
    }
}
