/*
 * Wraps one Volley image loader per process. It sends requests through the queue that
 * RequestQueues holds and keeps decoded bitmaps in an LruCache under the key Volley passes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The app's Volley image loader on the shared request queue, with a small memory cache.
 */
public class ImageLoader {
    public static ImageLoader instance;
    public final com.android.volley.toolbox.ImageLoader loader;

    public ImageLoader(Context context) {
        // With LruCache's default sizeOf, each entry counts as 1, so at most 20 bitmaps are kept
        // whatever their byte size. The least recently used one is evicted first.
        final LruCache<String, Bitmap> cache = new LruCache<>(20);
        loader = new com.android.volley.toolbox.ImageLoader(RequestQueues.getInstance(context).queue,
                new com.android.volley.toolbox.ImageLoader.ImageCache() {
                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
    }

    /**
     * Only the first call's context builds the loader; later calls return that same instance.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }
}
