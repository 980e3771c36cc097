package unnamed;

/**
 * Runs 40 s after the connecting state was reported: if the service is still in that state, it
 * stops it and tells the game screen the connection timed out.
 */
public class ConnectionTimeoutTask implements Runnable {
    public final BluetoothMessageHandler handler;
    public final BluetoothService.State state;

    public ConnectionTimeoutTask(BluetoothMessageHandler handler, BluetoothService.State state) {
        this.handler = handler;
        this.state = state;
    }

    @Override
    public void run() {
        BluetoothService service = handler.service;
        if (service.state != state || !(service.listener instanceof GameActivityListener)) return;
        service.stop();
        ((GameActivityListener) service.listener).activity.onConnectionTimeout();
    }
}
