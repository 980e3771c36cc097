package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.c2dm.MyC2DMReceiver;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Push settings: the service that handles pushes, the manifest check, and invite expiry.
 */
public class PushConfig {
    public static final String TAG = PushConfig.class.getSimpleName();

    public static String getServiceClassName(Context context) {
        return MyC2DMReceiver.class.getName();
    }

    /** True when the manifest declares a service or receiver for the intent. */
    public static boolean checkIntent(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        return !pm.queryIntentServices(intent, 0).isEmpty() || !pm.queryBroadcastReceivers(intent, 0).isEmpty();
    }

    /**
     * createdate is "yyyy-MM-dd HH:mm:ss" and validity a number of seconds; the invite is expired
     * once that time has passed. Without both values (or with unreadable ones) it never expires.
     */
    public static boolean isExpired(AppPreferences config, String createdate, String validity) {
        try {
            long created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ITALY).parse(createdate).getTime();
            return System.currentTimeMillis() > created + Long.parseLong(validity.trim()) * 1000L;
        } catch (Exception e) {
            return false;
        }
    }
}
