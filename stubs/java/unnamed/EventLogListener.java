// Stand-in for the measurement SDK piece: receiver of logged events; write prints a TaggedLogger line.
package unnamed;

import android.os.Bundle;
import android.util.Log;

public interface EventLogListener {
    void logEvent(String err, String detail, Bundle bundle);

    default void write(int level, boolean toFile, boolean toConsole, String key, Object a, Object b, Object c) {
        if (toConsole) Log.println(level, "Measurement", key + (a == null ? "" : " " + a) + (b == null ? "" : " " + b) + (c == null ? "" : " " + c));
    }
}
