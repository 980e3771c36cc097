// Stand-in for the measurement SDK piece: the config entries.
package unnamed;

public final class ConfigKeys {
    public static final ConfigKey<Boolean> DEDUPE_LIST_VALUES = new ConfigKey<>(true), FETCH_FLAG = new ConfigKey<>(false), CACHE_CONFIG = new ConfigKey<>(false);
}
