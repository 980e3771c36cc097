/*
 * Long-click handler that hides the pressed view with GONE, freeing its layout space, and consumes
 * the event.
 */
package unnamed;

import android.view.View;

public class HideOnLongClickListener implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(View v) {
        v.setVisibility(View.GONE);
        return true;
    }
}
