/*
 * Fetches conditional user properties for a package and origin from the remote measurement service
 * and hands them to the callback as a list of Bundles. If there is no service connection or the
 * remote call throws RemoteException, the error is logged and the callback gets an empty list.
 * Service activity is recorded only after a successful fetch.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzcf;
import com.google.android.gms.measurement.internal.zzp;

import java.util.ArrayList;

public final class FetchConditionalPropertiesTask implements Runnable {
  public final String packageName;
  public final String origin;
  public final zzp metadata;
  public final zzcf callback;
  public final MeasurementOwner measurement;

  public FetchConditionalPropertiesTask(MeasurementOwner measurement, String packageName,
                                        String origin, zzp metadata, zzcf callback) {
    this.measurement = measurement;
    this.packageName = packageName;
    this.origin = origin;
    this.metadata = metadata;
    this.callback = callback;
  }

  @Override
  public final void run() {
    AppContext app;
    // Starts empty, so every early return delivers an empty list rather than null.
    ArrayList<Bundle> result = new ArrayList<>();

    try {
      try {
	      RemoteMeasurementService service = measurement.service;
        if (service == null) {
        	app = measurement.app;
          app.getLogger().error.log("Failed to get conditional properties; not connected to service", packageName, origin);
          return;
        }

        // Runs after the connection check, so a missing service is logged before metadata is
        // examined.
        Checks.checkNotNull(metadata);
        // An unchecked exception here is not caught; the finally block still delivers the empty
        // list, and then the exception propagates.
        result = ConditionalPropertyUtils.toBundleList(service.getConditionalProperties(packageName, origin, metadata));
        measurement.recordServiceActivity();
      } catch (RemoteException e) {
        app = measurement.app;
        app.getLogger().error.log("Failed to get conditional properties; remote exception", packageName, origin, e);
        return;
      }
    } finally {
      // The callback always receives the list, empty when the lookup failed.
      app = measurement.app;
      app.utils().deliverBundles(callback, result);
    }
  }
}
