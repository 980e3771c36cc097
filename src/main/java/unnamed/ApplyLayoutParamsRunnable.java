/*
 * Replaces a view's layout parameters when run, so the change can be posted to the view's thread.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public class ApplyLayoutParamsRunnable implements Runnable {
    public final View view;
    public final ViewGroup.LayoutParams params;

    public ApplyLayoutParamsRunnable(View view, ViewGroup.LayoutParams params) {
        this.view = view;
        this.params = params;
    }

    @Override
    public void run() {
        view.setLayoutParams(params);
    }
}
