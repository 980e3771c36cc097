/*
 * Runnable that runs the measurement service's thread and initialization checks in order, builds
 * app info, then queues a UserPropertiesFetcher. The fetcher carries the shared result reference,
 * key, origin and refresh flag.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzp;

import java.util.concurrent.atomic.AtomicReference;

public final class UserPropertyTask implements Runnable {

    public final String origin;
    public final EventTracker owner;
    public final String key;
    public final AtomicReference resultRef;
    public final boolean refresh;

    public UserPropertyTask(EventTracker client, AtomicReference result, String key, String origin, boolean refresh) {
        owner = client;
        resultRef = result;
        this.key = key;
        this.origin = origin;
        this.refresh = refresh;
    }

    @Override
    public final void run() {
        MeasurementService metrics = owner.runtime.getService();
        metrics.checkThread();
        // Both checks run before any app info is built or work is queued.
        metrics.checkInitialized();

        zzp appInfo = metrics.buildAppInfo(false);
        // run returns once the fetcher is queued; resultRef is only passed on here, never written.
        metrics.enqueue(new UserPropertiesFetcher(metrics, resultRef, key, origin, appInfo, refresh));
    }
}
