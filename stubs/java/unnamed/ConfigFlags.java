// Stand-in for the measurement SDK piece: the flag entries.
package unnamed;

public final class ConfigFlags {
    public static final ConfigFlag<Long> versionFlag = new ConfigFlag<>(0L);
}
