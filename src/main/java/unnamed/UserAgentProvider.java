/*
 * Builds the user-agent string on the first getInstance call and caches the provider in a static
 * field, so package info is read only once.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * The app's user agent, "<package>/<versionName> (Linux; Android <release>; <model>)", built once.
 */
public class UserAgentProvider {
    public static UserAgentProvider instance;
    public final String userAgent;

    public static synchronized UserAgentProvider getInstance(Context context) {
        if (instance == null) {
            instance = new UserAgentProvider(context);
        }
        return instance;
    }

    public UserAgentProvider(Context context) {
        String version = "";
        try {
            // Any failure reading package info is ignored and leaves the version empty; if
            // versionName itself is null, %s prints "null".
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) { }
        // Locale.US keeps the formatting independent of the device language.
        userAgent = String.format(Locale.US, "%s/%s (Linux; Android %s; %s)", context.getPackageName(), version, Build.VERSION.RELEASE, Build.MODEL);
    }

    public String getUserAgent() {
        return userAgent;
    }
}
