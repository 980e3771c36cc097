/*
 * Runnable that finds the single-player start button in the Main activity and simulates a tap on
 * it, doing nothing when the view is not found.
 */
package unnamed;

import android.view.View;

import com.application.game.briscola.Main;
import com.application.game.briscola.R;

public final class StartButtonClicker implements Runnable {
    public final Main activity;

    public StartButtonClicker(Main main) {
        activity = main;
    }

    @Override
    public final void run() {
        View startButton = activity.findViewById(R.id.start_button_single);
        if (startButton != null) {
            startButton.performClick();
        }
    }
}
