// Stand-in for the ad SDK's ad event listener type.
package unnamed;

public interface AdEventListener {
}
