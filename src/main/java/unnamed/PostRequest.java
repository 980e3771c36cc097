/*
 * Volley string request whose getParams returns the map given at construction, so Volley
 * form-encodes it as the body of a POST or PUT. The RegisterRequest is stored but not read here.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/** A Volley string request that sends the given params as its form body. */
public class PostRequest extends StringRequest {
    public final RegisterRequest request;
    public final Map<String, String> params;

    public PostRequest(RegisterRequest request, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Map<String, String> params) {
        super(method, url, listener, errorListener);
        this.request = request;
        this.params = params;
    }

    /**
     * Volley builds the body from this map; a null or empty map sends no body.
     */
    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
