package unnamed;

import java.util.List;
import java.util.Map;

public final class NetworkCallbackForwarder implements FetchCallback {

    public final RequestHandler owner;

    public NetworkCallbackForwarder(RequestHandler handler) {
        owner = handler;
    }

    /**
     * Passes every argument unchanged to the owning handler, errors included.
     */
    @Override
    public final void onFetched(String uri, int id, Throwable result, byte[] data, Map<String, List<String>> map) {
        owner.handleResult(uri, id, result, data, map);
    }
}
