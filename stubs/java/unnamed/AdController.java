// Stand-in for the ad SDK's ad controller type (the presenter's type parameter).
package unnamed;

public interface AdController {
}
