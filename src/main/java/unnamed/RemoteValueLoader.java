/*
 * A Callable that calls the engine's ensureInitialized, checks its store with checkInitialized,
 * and then returns store.queryValue for the key given at construction.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class RemoteValueLoader implements Callable {
    public final MeasurementClient client;
    public final String key;

    @Override
    public final Object call() {
        client.engine.ensureInitialized();
        MeasurementStore store = client.engine.store;
        MeasurementEngine.checkInitialized(store);
        return store.queryValue(key);
    }

    public RemoteValueLoader(MeasurementClient client, String key) {
        this.client = client;
        this.key = key;
    }
}
