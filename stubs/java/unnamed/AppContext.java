// Stand-in for the measurement SDK piece: the runtime holding config, loggers, scheduler and components.
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzcf;

import java.util.ArrayList;

public class AppContext {
    public static AppContext instance;
    public final Context context;
    public final MeasurementConfig config = new MeasurementConfig();
    public String appId;
    private final MeasurementLog log = new MeasurementLog();
    private final TaskScheduler scheduler = new TaskScheduler();
    private final MeasurementStore store = new MeasurementStore(this);
    private final EventTracker tracker = new EventTracker(this);
    private final MeasurementService service = new MeasurementService(this);

    public AppContext(Context context) {
        this.context = context;
        instance = this;
    }

    public static AppContext get() {
        ensureInitialized();
        return instance;
    }

    public static void ensureInitialized() {
        Checks.checkInitialized(instance);
    }

    public MeasurementLog getLogger() { return log; }

    public TaskScheduler getScheduler() { return scheduler; }

    public MeasurementStore getStore() { return store; }

    public EventTracker getTracker() { return tracker; }

    public MeasurementService getService() { return service; }

    public AppContext getIdProvider() { return this; }

    public String getAppId() { return appId; }

    public AppContext utils() { return this; }

    public void deliverBundles(zzcf callback, ArrayList<Bundle> bundles) {}
}
