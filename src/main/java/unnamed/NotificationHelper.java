package unnamed;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.os.Build;

import com.application.common.exceptions.AppError;

/**
 * The gate a menu action passes before it runs: setup(key) makes sure the app's notification
 * channel exists, then tells listener on the UI thread (onResult(null), or the error).
 */
public class NotificationHelper {
    public static final String CHANNEL_ID = "briscola";
    public final Activity activity;
    public String groupDesc = "";
    public String channelDesc = "";
    /** Told (onPositive) when the channel has just been created. */
    public InviteCallback callback;
    public ErrorListener listener;
    public String actionKey = "";

    public NotificationHelper(Activity activity) {
        this.activity = activity;
    }

    public void setup(String key) {
        actionKey = key;
        AppError error = null;
        boolean created = false;
        try {
            created = createChannel();
        } catch (RuntimeException e) {
            error = new AppError("NOTIFICATION_SETUP_FAILED");
        }
        final AppError result = error;
        final boolean notify = created;
        final ErrorListener target = listener;
        activity.runOnUiThread(() -> {
            if (notify && callback != null) callback.onPositive();
            if (target != null) target.onResult(result);
        });
    }

    /** Creates the group and channel once (Android 8+); true when they were just created. */
    boolean createChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false;
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        if (nm.getNotificationChannel(CHANNEL_ID) != null) return false;
        String name = DeviceUtils.getAppName(activity);
        nm.createNotificationChannelGroup(new NotificationChannelGroup(CHANNEL_ID, groupDesc));
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(channelDesc);
        channel.setGroup(CHANNEL_ID);
        nm.createNotificationChannel(channel);
        return true;
    }
}
