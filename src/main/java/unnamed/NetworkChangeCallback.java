package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

import androidx.annotation.RequiresApi;

public class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {

    public final ListenerRegistry listener;

    public NetworkChangeCallback(ListenerRegistry listener) {
        this.listener = listener;
    }

    @Override
    @RequiresApi(api = 21)
    public void onAvailable(Network network) {
        super.onAvailable(network);
        this.listener.notifyListeners();
    }

    @Override
    @RequiresApi(api = 21)
    public void onLost(Network network) {
        super.onLost(network);
        this.listener.notifyListeners();
    }
}
