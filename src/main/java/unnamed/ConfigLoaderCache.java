/*
 * An LRU cache of up to 20 parsed configs keyed by string, whose create builds a missing entry
 * through the ConfigLoader.
 */
package unnamed;

import androidx.collection.LruCache;

import com.google.android.gms.internal.measurement.zzc;
import com.google.android.gms.internal.measurement.zzpo;

public final class ConfigLoaderCache extends LruCache<String, zzc> {
  public final ConfigLoader loader;

  public ConfigLoaderCache(ConfigLoader clientConfigLoader) {
    super(20);
    loader = clientConfigLoader;
  }

  @Override
  public final zzc create(String key) {
    Checks.checkNotEmpty(key);
    ConfigLoader loader = this.loader;
    loader.checkOnWorkerThread();
    Checks.checkNotEmpty(key);
    zzpo.zzc();
    MeasurementConfig config = loader.runtime.config;
    ConfigKey<Boolean> cacheFlag = ConfigKeys.CACHE_CONFIG;
    zzc result = null;
    // Nothing is cached unless CACHE_CONFIG is on and the loader has a config for the key, since a
    // null return leaves the entry absent; raw data already held is parsed, otherwise the config
    // is loaded, and the result is read from the loader's own configCache.
    if (config.isEnabled(null, cacheFlag) && loader.hasConfig(key)) {
      if (loader.rawConfigs.containsKey(key) && loader.rawConfigs.get(key) != null) {
        loader.parseConfig(key, loader.rawConfigs.get(key));
      } else {
        loader.loadConfig(key);
      }
      result = loader.configCache.snapshot().get(key);
    }
    return result;
  }
}
