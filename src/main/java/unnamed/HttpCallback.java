package unnamed;

/**
 * The outcome of an HTTP request, called on the request's own thread: the body of a 200 answer,
 * else the status code (0 when the server could not be reached).
 */
public interface HttpCallback {
    void onFailure(int statusCode);

    void onSuccess(int statusCode, String body);
}
