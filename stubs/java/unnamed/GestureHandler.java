// Stand-in for the ad SDK's gesture handler.
package unnamed;

import android.view.MotionEvent;

public interface GestureHandler {
    boolean handleTouch(MotionEvent event);
}
