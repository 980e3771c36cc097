// Stand-in for the measurement SDK piece: receiver of logged events; write prints a TaggedLogger line.
package unnamed;

import android.os.Bundle;
import android.util.Log;

public interface EventLogListener {
    void logEvent(String err, String detail, Bundle bundle);

    default void write(int level, boolean toFile, boolean toConsole, String key, Object value1, Object value2, Object value3) {
        if (toConsole) Log.println(level, "Measurement", key + (value1 == null ? "" : " " + value1) + (value2 == null ? "" : " " + value2) + (value3 == null ? "" : " " + value3));
    }
}
