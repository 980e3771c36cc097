/*
 * Passes an event (origin, name, parameter Bundle, timestamp) on to the zzci interceptor through
 * its zze call. If that call throws RemoteException, the failure is logged through the service's
 * AppContext logger when one is present and otherwise dropped, and the event is never retried.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzci;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

public final class ServiceEventForwarder implements EventInterceptor {
    public final zzci interceptor;
    public final AppMeasurementDynamiteService service;

    public ServiceEventForwarder(AppMeasurementDynamiteService service, zzci interceptor) {
        this.service = service;
        this.interceptor = interceptor;
    }

    public final void forwardEvent(String origin, String name, Bundle params, long timestamp) {
        try {
            this.interceptor.zze(origin, name, params, timestamp);
            return;
        } catch (RemoteException e) {
            AppContext appContext = this.service.e;
            if (appContext != null) {
                appContext.getLogger().error.log("Event interceptor threw exception", e);
                return;
            }
        }
    }
}
