package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/** The app's one Volley request queue (HttpURLConnection based). */
public class RequestQueues {
    public static RequestQueues instance;
    public final RequestQueue queue;

    public RequestQueues(Context context) {
        queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
        queue.start();
    }

    public static synchronized RequestQueues getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueues(context);
        }
        return instance;
    }
}
