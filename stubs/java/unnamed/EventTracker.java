// Stand-in for the measurement SDK piece: tracker of events, user properties and sessions.
package unnamed;

import android.os.Bundle;

public class EventTracker {
    public final AppContext runtime;

    public EventTracker(AppContext runtime) { this.runtime = runtime; }

    /**
     * Empty here, so trackEvent records nothing, unlike the SDK's tracker.
     */
    public void logEvent(String origin, String name, long timestamp, Bundle params, boolean realtime, boolean internal, boolean authorized, String source) {}

    public void setProperty(String origin, String name, Object value, long timestamp) {}

    public void trackEvent(String origin, String name, Bundle params) {
        logEvent(origin, name, System.currentTimeMillis(), params, false, true, true, null);
    }

    public void endSession(long timestamp) {}
}
