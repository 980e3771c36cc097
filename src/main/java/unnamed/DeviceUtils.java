/*
 * Static helpers over the Android Context: starting activities and services, package and display
 * queries, and UTF-8, Base64 and CRC32 string conversions. Lookups that can fail fall back to
 * defaults instead of throwing: an empty version name, version code 0, the stock info icon, or a
 * status bar height of 0. The string helpers treat null as empty.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;

/** Device, app and string helpers shared by every screen. */
public final class DeviceUtils {
    public static final String logTag = "DeviceUtils";

    /** Runs the task on the UI thread once the activity's window is attached and laid out. */
    public static void runWhenReady(Activity activity, Runnable task) {
        // Posting through the decor view runs the task on the UI thread after the messages already
        // queued, not immediately.
        activity.getWindow().getDecorView().post(task);
    }

    /** Sends handler a message whose obj is the given string after ms milliseconds; a null handler drops it. */
    public static void sendDelayed(Handler handler, long ms, String text) {
        // The message's what is always 0; handlers such as GameHandler switch on the string in obj
        // instead.
        if (handler != null) handler.sendMessageDelayed(handler.obtainMessage(0, text), ms);
    }

    public static void openUri(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogBuffer.log(logTag, "E", "openUri: no app for " + uri);
        }
    }

    public static void startService(Context context, Intent intent) {
        context.startService(intent);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package lookup failed.
        return info == null ? 0 : info.versionCode;
    }

    static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 request only the basic package fields, which include versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The icon the app's dialogs show: the app icon. */
    public static int getAppIconRes(Context context) {
        int icon = context.getApplicationInfo().icon;
        // An icon id of 0 means the app declares no icon, so the platform info icon is used.
        return icon != 0 ? icon : android.R.drawable.ic_dialog_info;
    }

    public static Drawable getAppIcon(Context context) {
        return context.getResources().getDrawable(getAppIconRes(context), context.getTheme());
    }

    public static String getOkText(Context context) {
        return context.getString(android.R.string.ok);
    }

    public static String getDeviceInfo(Context context) {
        // Gives "<maker> <model>, Android <release>, <app name> <version>"; Locale.US keeps the
        // formatting fixed.
        return String.format(Locale.US, "%s %s, Android %s, %s %s", Build.MANUFACTURER, Build.MODEL,
                Build.VERSION.RELEASE, getAppName(context), getAppVersion(context));
    }

    public static String getLocale(Context context) {
        // Configuration.locale is the resources' primary locale, which can differ from the
        // Locale.getDefault that getLanguage reads.
        return context.getResources().getConfiguration().locale.toString();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isScreenOn(Context context) {
        // isInteractive reports whether the device is awake and ready for user interaction.
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        // Pixels divided by density, truncated: 1080 px at density 2.625 gives 411 dp.
        return (int) (getScreenWidth(context) / getDensity(context));
    }

    public static int getScreenHeightDp(Context context) {
        return (int) (getScreenHeight(context) / getDensity(context));
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimen by name; getIdentifier returns 0 when
        // it is absent, so the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static View getContentView(Activity activity) {
        // android.R.id.content is the frame that holds the activity's layout.
        return activity.findViewById(android.R.id.content);
    }

    public static int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isBlank(String s) {
        // trim removes leading and trailing characters up to the space character, so " \t" counts
        // as blank.
        return s == null || s.trim().isEmpty();
    }

    /** Null-safe pass-through: null becomes "". */
    public static String normalize(String s) {
        return s == null ? "" : s;
    }

    public static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static String fromBytes(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Base64 of the UTF-8 text. */
    public static String encode(String s) {
        // null is encoded as the empty string, so encode(null) and encode("") give the same
        // result.
        return Codec.encode(toBytes(normalize(s)));
    }

    /** The text whose Base64 (of UTF-8) is s; "" for null or empty. */
    public static String decode(String s) {
        // Null or empty input returns "" without decoding; malformed Base64 makes Base64.decode
        // throw IllegalArgumentException.
        return isEmpty(s) ? "" : fromBytes(Codec.decode(s));
    }

    public static long computeChecksum(String s) {
        CRC32 crc = new CRC32();
        crc.update(toBytes(normalize(s)));
        // The CRC32 of the UTF-8 bytes, an unsigned 32-bit value held in a long (0 to 4294967295);
        // null gives the same checksum as "".
        return crc.getValue();
    }
}
