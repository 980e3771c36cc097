/*
 * Finishes the given activity when run, so finishing can be posted to a handler or run on the UI
 * thread.
 */
package unnamed;

import android.app.Activity;

public final class FinishActivityRunnable implements Runnable {
  public final Activity activity;

  public FinishActivityRunnable(Activity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
	  activity.finish();
  }
}
