// Stand-in for the Vungle API client: there is no ad server, so every call fails with IOException.
package com.vungle.warren;

import java.io.IOException;

import unnamed.ApiCall;
import unnamed.ApiCallResponse;

public class VungleApiClient {
    public String y;

    public Object l(Object payload) {
        return new ApiCall() {
            @Override
            public ApiCallResponse execute() throws IOException {
                throw new IOException("no ad server");
            }
        };
    }

    // Retry-after delay in ms asked by the response, 0 for none.
    public long h(ApiCallResponse response) {
        return response.rawResponse.retryAfterMillis;
    }
}
