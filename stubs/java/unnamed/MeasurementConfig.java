// Stand-in for the measurement SDK piece: reads config entries, each at its default.
package unnamed;

public class MeasurementConfig {
    public boolean isEnabled(String appId, ConfigKey<Boolean> key) { return key.value; }
}
