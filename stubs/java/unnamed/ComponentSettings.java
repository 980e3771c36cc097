// Stand-in for the ad SDK's component settings: two string values.
package unnamed;

public class ComponentSettings {
    public String primaryValue;
    public String secondaryValue;

    public String getPrimaryValue() {
        return primaryValue;
    }

    public String getSecondaryValue() {
        return secondaryValue;
    }
}
