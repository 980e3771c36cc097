package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * The game screen's message dialogs, told apart by an event id: the button reports
 * onMessageBoxPositive(id), Back onMessageBoxNegative(id).
 */
public class MessageBox {
    public interface Listener {
        void onMessageBoxPositive(String eventId);

        void onMessageBoxNegative(String eventId);
    }

    public final Activity activity;
    public final Listener listener;

    public MessageBox(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public Context getContext() {
        return activity;
    }

    /**
     * The app name stands in for an empty title.
     */
    public void show(final String eventId, String appName, String title, String text, String yes) {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialogs.builder(activity, DeviceUtils.isEmpty(title) ? appName : title, text, 0)
                .setPositiveButton(yes, (d, w) -> listener.onMessageBoxPositive(eventId))
                .setOnCancelListener(d -> listener.onMessageBoxNegative(eventId))
                .show();
    }
}
