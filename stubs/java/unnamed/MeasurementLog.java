// Stand-in for the measurement SDK piece: the log channels of AppContext.getLogger().
package unnamed;

import android.util.Log;

public class MeasurementLog {
    private final EventLogger sink = new EventLogger(null);
    public final TaggedLogger debug = new TaggedLogger(sink, Log.DEBUG, false, true);
    public final TaggedLogger warning = new TaggedLogger(sink, Log.WARN, false, true);
    public final TaggedLogger error = new TaggedLogger(sink, Log.ERROR, false, true);
}
