// Stand-in for the measurement SDK's fetch result handler.
package unnamed;

import java.util.List;
import java.util.Map;

public interface RequestHandler {
    void handleResult(String uri, int status, Throwable error, byte[] data, Map<String, List<String>> headers);
}
