// Stand-in for the measurement SDK piece: a config entry with its default value.
package unnamed;

public class ConfigKey<T> {
    public final T value;

    public ConfigKey(T value) { this.value = value; }
}
