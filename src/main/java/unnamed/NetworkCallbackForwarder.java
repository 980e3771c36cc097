/*
 * Passes each fetch result, with its uri, status, error, body and headers unchanged, to the
 * RequestHandler's handleResult.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class NetworkCallbackForwarder implements FetchCallback {

    public final RequestHandler owner;

    public NetworkCallbackForwarder(RequestHandler handler) {
        owner = handler;
    }

    @Override
    public final void onFetched(String uri, int status, Throwable error, byte[] data, Map<String, List<String>> headers) {
        owner.handleResult(uri, status, error, data, headers);
    }
}
