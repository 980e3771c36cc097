// Stand-in for the SDK's server info tracker: named values reported by the server.
package unnamed;

import java.util.Map;
import java.util.HashMap;

public class ServerInfoTracker {
    public final Map<String, String> values = new HashMap<>();

    public static class TimeListener implements ServerTimeClient.Listener {
        public final ServerInfoTracker tracker;

        public TimeListener(ServerInfoTracker tracker) {
            this.tracker = tracker;
        }
    }
}
