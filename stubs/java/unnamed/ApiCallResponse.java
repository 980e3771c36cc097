// Stand-in for the ad SDK's HTTP response wrapper.
package unnamed;

public class ApiCallResponse {
    public final Raw rawResponse;

    public ApiCallResponse(Raw rawResponse) {
        this.rawResponse = rawResponse;
    }

    public static class Raw {
        public final int code;
        public final long retryAfterMillis;

        public Raw(int code, long retryAfterMillis) {
            this.code = code;
            this.retryAfterMillis = retryAfterMillis;
        }
    }
}
