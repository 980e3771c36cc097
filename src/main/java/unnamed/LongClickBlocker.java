package unnamed;

import android.view.View;

/** Consumes long presses, so a web view shows no selection or context menu. */
public class LongClickBlocker implements View.OnLongClickListener {
    public static final LongClickBlocker INSTANCE = new LongClickBlocker();

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
