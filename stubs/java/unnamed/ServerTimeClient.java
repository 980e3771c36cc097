// Stand-in for the SDK's server time client: its listener hears the server timestamp.
package unnamed;

public class ServerTimeClient {
    public Listener listener;

    public interface Listener {
    }

    public static class Callback {
        public final ServerTimeClient client;

        public Callback(ServerTimeClient client) {
            this.client = client;
        }
    }
}
