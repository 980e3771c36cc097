package unnamed;

public final class ServerTimestampUpdater implements Runnable {
    public final ServerTimeClient.Callback callback;
    public final String timestamp;

    public ServerTimestampUpdater(ServerTimeClient.Callback onTimeComplete, String string) {
        this.callback = onTimeComplete;
        this.timestamp = string;
    }

    @Override
    public final void run() {
        ServerTimeClient.Callback b = this.callback;
        String string = this.timestamp;
        // Does nothing when the client has no listener. Otherwise the listener must be a
        // ServerInfoTracker.TimeListener, or the cast throws ClassCastException.
        ServerTimeClient.Listener listener = b.client.listener;
        if (listener != null) {
            ((ServerInfoTracker.TimeListener) listener).tracker.values.put("server_timestamp", string);
        }
    }
}
