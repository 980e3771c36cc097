// Stand-in for the measurement SDK piece: the worker-thread scheduler.
package unnamed;

import android.os.Looper;

public class TaskScheduler {
    public void checkOnWorkerThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) throw new IllegalStateException("Call expected from worker thread");
    }
}
