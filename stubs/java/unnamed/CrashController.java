// Stand-in for the crash-reporting SDK's controller: a non-fatal report is only written to the log.
package unnamed;

import android.util.Log;

public class CrashController {
    public final BackgroundWorker worker = new BackgroundWorker();

    public void logNonFatal(long time, Throwable ex, Thread thread) {
        Log.w("CrashReporter", "non-fatal at " + time + " on " + thread.getName(), ex);
    }
}
