// Stand-in for the ad SDK's configuration provider.
package unnamed;

public interface ConfigProvider {
    ComponentConfig getConfig();
}
