// Stand-in for the measurement SDK piece: the service client that builds app info and queues tasks.
package unnamed;

import com.google.android.gms.measurement.internal.zzp;

public class ServiceBase extends MeasurementOwner {
    public ServiceBase(AppContext app) { super(app); }

    public zzp buildAppInfo(boolean withConsent) {
        zzp appInfo = new zzp();
        appInfo.e = app.getAppId();
        return appInfo;
    }

    public void enqueue(Runnable task) { task.run(); }
}
