package unnamed;

import com.application.common.BaseActivity;
import com.application.common.exceptions.AppError;

/**
 * Ends the consent form flow: when the form could not be shown, the app's own GdprDialog asks instead.
 */
public class ConsentCallback {
    public final BaseActivity activity;

    public ConsentCallback(BaseActivity activity) {
        this.activity = activity;
    }

    public void onResult(AppError error) {
        if (error != null && !activity.isActivityGone()) {
            new GdprDialog(activity, activity.getSettings(), 0, null).show();
        }
    }
}
