/*
 * Sends a conditional user property to the owner's remote measurement service, or logs an error
 * and drops it when no service is connected. When clearExisting is set, null goes in place of the
 * property. After the dispatch the owner records service activity.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzab;
import com.google.android.gms.measurement.internal.zzp;

public final class ConditionalPropertyTask implements Runnable {

    public final zzab property;

    public final zzp appInfo;
    public final boolean clearExisting;
    public final MeasurementOwner owner;

    /**
     * Only the first four arguments are kept; otherProperty is not stored.
     */
    public ConditionalPropertyTask(MeasurementOwner measurementOwner, zzp appInfo, boolean clearExisting, zzab property, zzab otherProperty) {
        owner = measurementOwner;
        this.appInfo = appInfo;
        this.clearExisting = clearExisting;
        this.property = property;
    }

    @Override
    public final void run() {
        RemoteMeasurementService service = owner.service;
        // The service is read once into a local, so the null check and the dispatch use the same
        // instance.
        if (service == null) {
            owner.appContext.getLogger().error.log("Discarding data. Failed to send conditional user property to service");
            return;
        }
        Checks.checkNotNull(appInfo);
        owner.dispatchConditionalProperty(service, clearExisting ? null : property, appInfo);
        owner.recordServiceActivity();
    }
}
