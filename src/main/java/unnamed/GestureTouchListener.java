package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards touch events to a gesture detector.
 */
public class GestureTouchListener implements View.OnTouchListener {

    public final GestureHost owner;

    public GestureTouchListener(GestureHost host) {
        owner = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a detector the event is not consumed, so the view's own touch handling runs.
        GestureDetector detector = owner.gestureDetector;
        if (detector != null)
            return detector.onTouchEvent(event);
        return false;
    }
}
