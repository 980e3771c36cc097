// Stand-in for the ad SDK's component source type.
package unnamed;

public interface ComponentSource {
}
