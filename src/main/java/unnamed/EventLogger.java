/*
 * Forwards an error event to an EventTracker, passing the bundle with the fixed arguments "auto"
 * and "_err" when the error string is null or empty.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

public final class EventLogger implements EventLogListener {

    public final EventTracker logger;

    public EventLogger(EventTracker logger) {
        super();
        this.logger = logger;
    }
    @Override
    public final void logEvent(String err, String detail, Bundle bundle) {
        if (!TextUtils.isEmpty(err)) {
            AppContext.get();
            throw null;
        }
        logger.trackEvent("auto", "_err", bundle);
    }
}
