// Stand-in for the ad SDK's tracked event property names.
package unnamed;

public enum EventProperty {
    TIMESTAMP
}
