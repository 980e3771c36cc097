// Stand-in for the ad SDK's tracked event key.
package unnamed;

public class EventKey {
}
