// Stand-in for the ad SDK's URL-open listener type.
package unnamed;

public interface OpenUrlListener {
}
