// Stand-in for the ad SDK's default job policy.
package unnamed;

public class DefaultPolicy {
}
