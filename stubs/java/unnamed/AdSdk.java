// Stand-in for the ad SDK's lifecycle hooks: there is nothing to pause.
package unnamed;

public class AdSdk {
    public static void onPause() {
    }
}
