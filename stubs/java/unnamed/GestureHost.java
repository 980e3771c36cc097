// Stand-in for the ad SDK's view that hands touches to a gesture detector.
package unnamed;

import android.view.GestureDetector;

public class GestureHost {
    public GestureDetector gestureDetector;
}
