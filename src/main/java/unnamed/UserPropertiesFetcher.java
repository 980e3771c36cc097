/*
 * Fetches user properties from the remote measurement service into a shared AtomicReference and
 * wakes the thread waiting on it. run() holds the reference's monitor for the whole call. It
 * stores the fetched list, or an empty list when the service is not connected or throws
 * RemoteException. The finally block calls notify() on every path, including the early return. A
 * waiter must synchronize on the same AtomicReference, call wait(), and read the result after it
 * wakes.
 */
package unnamed;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.measurement.internal.zzp;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class UserPropertiesFetcher implements Runnable {
    public final MeasurementOwner service;
    public final AtomicReference result;
    public final String appId;
    public final String origin;
    public final zzp appMetadata;
    public final boolean includeInternal;

    @Override
    public final void run() {
        // Holding this monitor is required for notify() below; without it, notify() throws
        // IllegalMonitorStateException.
        synchronized (this.result) {
            try {
                MeasurementOwner measurementOwner = this.service;
                RemoteMeasurementService remoteService = measurementOwner.service;
                // With no connected service nothing is fetched, and the empty list still lets the
                // waiter continue.
                if (remoteService == null) {
                    measurementOwner.app.getLogger().error.log("(legacy) Failed to get user properties; not connected to service", null, this.appId, this.origin);
                    this.result.set(Collections.emptyList());
                    return;
                }
                if (TextUtils.isEmpty(null)) {
                    // appMetadata goes through Validator.validate before it is sent with the
                    // request.
                    Validator.validate(this.appMetadata);
                    this.result.set(remoteService.fetchUserProperties(this.appId, this.origin, this.includeInternal, this.appMetadata));
                } else {
                    this.result.set(remoteService.getUserProperties(null, this.appId, this.origin, this.includeInternal));
                }
                // Recorded only after a successful fetch; both failure paths skip it.
                this.service.recordServiceActivity();
            } catch (RemoteException remoteException) {
                this.service.app.getLogger().error.log("(legacy) Failed to get user properties; remote exception", null, this.appId, remoteException);
                this.result.set(Collections.emptyList());
            } finally {
                // Wakes one thread waiting on result, once a value has been set on every path.
                this.result.notify();
            }
        }
    }

    public UserPropertiesFetcher(MeasurementOwner measurementOwner, AtomicReference result, String appId, String origin, zzp metadata, boolean includeInternal) {
        this.service = measurementOwner;
        this.result = result;
        this.appId = appId;
        this.origin = origin;
        this.appMetadata = metadata;
        this.includeInternal = includeInternal;
    }
}
