// Stand-in for the ad SDK's network state monitor: tells its listeners the active network type (-1: none).
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ListenerRegistry {
    public static ListenerRegistry instance;
    public final Context context;
    public final Set<Listener> listeners = new CopyOnWriteArraySet<>();

    public ListenerRegistry(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ListenerRegistry of(Context context) {
        if (instance == null) instance = new ListenerRegistry(context);
        return instance;
    }

    public void notifyListeners() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        new Handler(Looper.getMainLooper()).post(new ListenerNotifier(this, info != null && info.isConnected() ? info.getType() : -1));
    }

    public interface Listener {
        void onNotify(int networkType);
    }
}
