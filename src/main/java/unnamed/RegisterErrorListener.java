package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.application.common.exceptions.AppError;

/** Logs a failed RegisterRequest and hands an AppError with the HTTP code (or "") to the callback, if any. */
public class RegisterErrorListener implements Response.ErrorListener {
    public final RegisterRequest request;
    public final DialogCallback callback;

    public RegisterErrorListener(RegisterRequest request, DialogCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String code = error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : "";
        LogBuffer.log("RegisterRequest", "E", request.requestUrl + " failed: " + code + " " + error);
        if (callback != null) {
            callback.onResult(new AppError(code));
        }
    }
}
