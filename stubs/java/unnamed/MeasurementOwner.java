// Stand-in for the measurement SDK piece: the client side bound to the remote measurement service.
package unnamed;

import android.os.SystemClock;

import com.google.android.gms.measurement.internal.zzab;
import com.google.android.gms.measurement.internal.zzp;

public class MeasurementOwner extends BaseService {
    public final AppContext appContext;
    public RemoteMeasurementService service;
    public long lastUsed;

    public MeasurementOwner(AppContext app) {
        super(app);
        appContext = app;
    }

    public void dispatchConditionalProperty(RemoteMeasurementService to, zzab property, zzp appInfo) {
        to.sendConditionalProperty(property, appInfo);
    }

    public void recordServiceActivity() { lastUsed = SystemClock.elapsedRealtime(); }
}
