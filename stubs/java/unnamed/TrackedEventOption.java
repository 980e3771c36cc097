// Stand-in for the ad SDK's tracked event options.
package unnamed;

public class TrackedEventOption {
}
