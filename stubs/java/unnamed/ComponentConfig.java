// Stand-in for the ad SDK's component configuration type.
package unnamed;

public class ComponentConfig {
}
