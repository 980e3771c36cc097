// Stand-in for the measurement SDK piece: loads and caches per-app configs.
package unnamed;

import androidx.collection.ArrayMap;

import java.util.Map;

public class ConfigLoader {
    public final AppContext runtime;
    public final Map<String, byte[]> rawConfigs = new ArrayMap<>();
    public final ConfigLoaderCache configCache = new ConfigLoaderCache(this);

    public ConfigLoader(AppContext runtime) { this.runtime = runtime; }

    public void checkOnWorkerThread() { runtime.getScheduler().checkOnWorkerThread(); }

    public boolean hasConfig(String key) { return rawConfigs.containsKey(key); }

    /**
     * Parses nothing here, unlike the SDK's loader.
     */
    public void parseConfig(String key, byte[] raw) {}

    public void loadConfig(String key) {}
}
