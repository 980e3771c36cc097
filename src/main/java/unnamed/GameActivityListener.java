package unnamed;

import com.application.game.briscola.GameActivity;

/** The game screen as the Bluetooth service's listener; BluetoothMessageHandler reaches it here. */
public class GameActivityListener implements BluetoothService.Listener {
    public final GameActivity activity;

    public GameActivityListener(GameActivity activity) {
        this.activity = activity;
    }
}
