/*
 * Queries ConnectivityManager for the active network. isOnline is true only when one exists and is
 * connected; getState wraps its type, or -1 when there is none or it is not connected.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The device's connection, as ConnectivityManager reports it. */
public final class NetworkUtils {
    public static class State {
        /** The active network's ConnectivityManager.TYPE_* (1 = Wi-Fi), -1 when none. */
        public final int mode;

        public State(int mode) {
            this.mode = mode;
        }
    }

    /**
     * Package-private helper shared by both queries; it returns null when no network is active.
     */
    static NetworkInfo activeNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public static boolean isOnline(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static State getState(Context context) {
        NetworkInfo info = activeNetwork(context);
        return new State(info != null && info.isConnected() ? info.getType() : -1);
    }
}
