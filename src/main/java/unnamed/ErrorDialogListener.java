package unnamed;

import android.app.Activity;

/** Closes the screen, cancelled, once its error dialog is dismissed. */
public class ErrorDialogListener implements DialogCallback {
    public final Activity activity;

    public ErrorDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
