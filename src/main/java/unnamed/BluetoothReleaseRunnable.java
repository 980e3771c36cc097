package unnamed;

import com.application.game.briscola.GameActivity;

/** Stops the Bluetooth connection once a match is over. */
public class BluetoothReleaseRunnable implements Runnable {
    public final GameActivity activity;

    public BluetoothReleaseRunnable(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BluetoothService service = activity.bluetoothService;
        if (service != null) service.stop();
    }
}
