// Stand-in for the measurement SDK piece: the log channels of AppContext.zzay()/getLogger().
package unnamed;

import android.util.Log;

public class MeasurementLog {
    private final EventLogger sink = new EventLogger(null);
    public final TaggedLogger debug = new TaggedLogger(sink, Log.DEBUG, false, true);
    public final TaggedLogger warnings = new TaggedLogger(sink, Log.WARN, false, true), warning = warnings;
    public final TaggedLogger errors = new TaggedLogger(sink, Log.ERROR, false, true), error = errors, errorLog = errors;
}
