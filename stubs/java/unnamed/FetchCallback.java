// Stand-in for the measurement SDK's network fetch callback.
package unnamed;

import java.util.List;
import java.util.Map;

public interface FetchCallback {
    void onFetched(String uri, int status, Throwable error, byte[] data, Map<String, List<String>> headers);
}
