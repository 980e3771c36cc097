// Stand-in for the Vungle API client: there is no ad server, so every call fails with IOException.
package com.vungle.warren;

import java.io.IOException;

import unnamed.ApiCall;
import unnamed.ApiResponse2;

public class VungleApiClient {
    public String y;

    public Object l(Object payload) {
        return new ApiCall() {
            @Override
            public ApiResponse2 execute() throws IOException {
                throw new IOException("no ad server");
            }
        };
    }

    // Retry-after delay in ms asked by the response, 0 for none.
    public long h(ApiResponse2 response) {
        return response.rawResponse.retryAfterMillis;
    }
}
