package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards touch events to a gesture handler.
 */
public class GestureTouchListener implements View.OnTouchListener {

    public final GestureHost owner;

    public GestureTouchListener(GestureHost host) {
        owner = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a handler the event is not consumed, so the view's own touch handling runs.
        GestureHandler handler = owner.gestureHandler;
        if (handler != null)
            return handler.handleTouch(event);
        return false;
    }
}
