package unnamed;

import com.android.volley.Response;

/** Logs the server's answer to a RegisterRequest and hands it to the callback, if any. */
public class RegisterSuccessListener implements Response.Listener<String> {
    public final RegisterRequest request;
    public final DialogCallback callback;

    public RegisterSuccessListener(RegisterRequest request, DialogCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        LogBuffer.log("RegisterRequest", "I", request.requestUrl + " ok: " + response);
        if (callback != null) {
            callback.onResult(response);
        }
    }
}
