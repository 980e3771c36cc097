/*
 * Connectivity callback that tells the registry to notify its listeners whenever a network becomes
 * available or is lost, without passing which network changed.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

import androidx.annotation.RequiresApi;

public class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {

    public final ListenerRegistry registry;

    public NetworkChangeCallback(ListenerRegistry registry) {
        this.registry = registry;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onAvailable(Network network) {
        // The superclass call comes first, then the notification, and both callbacks use the same
        // order.
        super.onAvailable(network);
        this.registry.notifyListeners();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onLost(Network network) {
        super.onLost(network);
        this.registry.notifyListeners();
    }
}
