// Stand-in for the measurement SDK piece: a flag entry of the config.
package unnamed;

public class ConfigFlag<T> extends ConfigKey<T> {
    public ConfigFlag(T value) { super(value); }
}
