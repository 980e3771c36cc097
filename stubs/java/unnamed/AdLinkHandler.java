// Stand-in for the ad SDK's link handler: only its "left the app" callback type.
package unnamed;

public class AdLinkHandler {
    public interface LeftAppCallback {
    }
}
