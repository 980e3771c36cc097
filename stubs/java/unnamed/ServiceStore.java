// Stand-in for the ad SDK's service store.
package unnamed;

public class ServiceStore {
}
