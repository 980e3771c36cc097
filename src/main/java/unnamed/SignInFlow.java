package unnamed;

import android.app.Activity;

/** One sign-in or sign-out started from an activity; the handler hears how it ended. */
public class SignInFlow {
    public final Activity activity;
    public final DefaultSignInHandler listener;

    public SignInFlow(Activity activity, DefaultSignInHandler listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void start() {
        AppPreferences.getInstance(activity).recordTimestamp(AppPreferences.TimestampKey.lastAuthRequest);
    }

    public Activity getActivity() {
        return activity;
    }
}
