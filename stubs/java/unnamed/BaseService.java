// Stand-in for the measurement SDK piece: a component bound to the AppContext, initialized before use.
package unnamed;

public abstract class BaseService {
    public final AppContext app;
    private boolean initialized;

    public BaseService(AppContext app) { this.app = app; }

    public boolean requiresSetup() { return true; }

    public void ensureInitialized() { initialized = true; }

    public void checkInitialized() {
        if (!initialized) throw new IllegalStateException("Not initialized");
    }

    public void checkThread() { app.getScheduler().checkOnWorkerThread(); }
}
