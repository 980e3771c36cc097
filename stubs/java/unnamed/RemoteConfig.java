// Stand-in for the remote-config service: nothing is fetched; no values, status NO_ERROR.
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfig {
    public enum Status { NO_ERROR }

    public static RemoteConfig instance;
    public final Map<String, String> values = new HashMap<>();
    public Status status = Status.NO_ERROR;

    public static synchronized RemoteConfig getInstance(Context context) {
        if (instance == null) instance = new RemoteConfig();
        return instance;
    }
}
