/*
 * Runnable that first makes sure the owner's engine is initialized and only then has it process
 * the given app info, keeping that order.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzp;

public final class DeferredUploadTask implements Runnable {
    public final MeasurementClient owner;
    public final zzp appInfo;

    public DeferredUploadTask(MeasurementClient measurementClient, zzp appInfo) {
        owner = measurementClient;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        owner.engine.ensureInitialized();
        owner.engine.process(appInfo);
    }
}
