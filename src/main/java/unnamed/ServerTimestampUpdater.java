/*
 * Writes the given timestamp string under server_timestamp in the tracker values reached through
 * the callback's client listener, and does nothing when that listener is null.
 */
package unnamed;

public final class ServerTimestampUpdater implements Runnable {
    public final ServerTimeClient.Callback callback;
    public final String timestamp;

    public ServerTimestampUpdater(ServerTimeClient.Callback callback, String timestamp) {
        this.callback = callback;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        ServerTimeClient.Listener listener = this.callback.client.listener;
        if (listener != null) {
            ((ServerInfoTracker.TimeListener) listener).tracker.values.put("server_timestamp", this.timestamp);
        }
    }
}
