// Stand-in for the ad SDK's view that hands touches to a gesture handler.
package unnamed;

public class GestureHost {
    public GestureHandler gestureHandler;
}
