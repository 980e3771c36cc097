/*
 * Looks up whether FETCH_FLAG is enabled for the tracker's app id and stores the answer in a
 * shared AtomicReference.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ConfigFetchTask implements Runnable {
    public final EventTracker tracker;
    public final AtomicReference reference;

    public ConfigFetchTask(EventTracker tracker, AtomicReference reference) {
        this.tracker = tracker;
        this.reference = reference;
    }

    @Override
    public final void run() {
        synchronized (this.reference) {
            try {
                AppContext runtime = tracker.runtime;
                this.reference.set(runtime.config.isEnabled(runtime.getIdProvider().getAppId(), ConfigKeys.FETCH_FLAG));
            }
            finally {
                // Placed in finally so a thread waiting on the reference wakes even if the lookup
                // throws.
                this.reference.notify();
            }
        }
    }
}
