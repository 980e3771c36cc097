/*
 * Lazily builds the one Volley queue on the first getInstance call and returns that same holder on
 * every later call.
 */
package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The app's one Volley request queue. */
public class RequestQueues {
    public static RequestQueues instance;
    public final RequestQueue queue;

    public RequestQueues(Context context) {
        // The application context is used so the queue never keeps the first caller's activity
        // alive.
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized RequestQueues getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueues(context);
        }
        return instance;
    }
}
