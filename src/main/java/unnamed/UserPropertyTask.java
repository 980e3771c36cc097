package unnamed;

import com.google.android.gms.measurement.internal.zzp;

import java.util.concurrent.atomic.AtomicReference;

public final class UserPropertyTask implements Runnable {

    public final String origin;
    public final EventTracker owner;
    public final String key;
    public final AtomicReference resultRef;
    public final boolean refresh;

    /**
     * Arguments map as dbName to key, tableName to origin, logEvents to refresh.
     */
    public UserPropertyTask(EventTracker client, AtomicReference result, String dbName, String tableName, boolean logEvents) {
        owner = client;
        resultRef = result;
        key = dbName;
        origin = tableName;
        this.refresh = logEvents;
    }

    @Override
    public final void run() {
        MeasurementService metrics = owner.runtime.getService();
        AtomicReference result = resultRef;
        String dbName = key;
        String tableName = origin;
        boolean logEvents = refresh;

        // Thread and initialization are checked before app info is built; the fetcher delivers its
        // outcome through the shared AtomicReference.
        metrics.checkThread();
        metrics.checkInitialized();

        zzp appInfo = metrics.buildAppInfo(false);
        metrics.enqueue(new UserPropertiesFetcher(metrics, result, dbName, tableName, appInfo, logEvents));
    }
}
