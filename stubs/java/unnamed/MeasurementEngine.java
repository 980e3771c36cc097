// Stand-in for the measurement SDK piece: the engine holding store, database and consent.
package unnamed;

import com.google.android.gms.measurement.internal.zzp;

import java.util.HashMap;
import java.util.Map;

public class MeasurementEngine extends BaseService {
    public final AppContext runtime;
    public final MeasurementStore store;
    public final Database database = new Database();
    private final Map<String, ConsentSettings> consents = new HashMap<>();

    public MeasurementEngine(AppContext runtime) {
        super(runtime);
        this.runtime = runtime;
        store = runtime.getStore();
    }

    public static void checkInitialized(Object component) { Checks.checkInitialized(component); }

    public TaskScheduler getScheduler() { return runtime.getScheduler(); }

    public MeasurementLog getLogger() { return runtime.getLogger(); }

    public ConsentSettings getConsent(String appId) { return consents.get(appId); }

    public void setConsent(String appId, ConsentSettings consent) { consents.put(appId, consent); }

    /**
     * These three do nothing here, while the SDK's engine acts on consent and app data and uploads
     * events.
     */
    public void applyConsentChange(zzp appInfo) {}

    public void process(zzp appInfo) {}

    public void startUpload() {}
}
