package unnamed;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {

    public Handler handler = null;

    public MainThreadHandler() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Removes the pending Runnables/Messages from the message queue.
     */
    public void cancelPending () {
        // A null token removes every pending callback and message posted through this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
