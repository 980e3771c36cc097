package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ConfigFetchTask implements Runnable {
    public final EventTracker tracker;
    public final AtomicReference reference;

    public ConfigFetchTask(EventTracker appInstanceId, AtomicReference atomicReference) {
        this.tracker = appInstanceId;
        this.reference = atomicReference;
    }

    @Override
    public final void run() {
        // Waiters on the reference are notified in finally, so they wake even if the lookup
        // throws; the value stays unset in that case.
        synchronized (this.reference) {
            try {
                AtomicReference atomicReference2 = this.reference;
                AppContext h = tracker.runtime;
                atomicReference2.set(h.config.isEnabled(h.getIdProvider().getAppId(), ConfigKeys.FETCH_FLAG));
            }
            finally {
                this.reference.notify();
            }
        }
    }
}
