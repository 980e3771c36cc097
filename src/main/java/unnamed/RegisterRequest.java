package unnamed;

import android.content.Context;

/** One call to the app's server: the app id and the address it is sent to. */
public class RegisterRequest extends ContextHolder {
    public final String appId;
    public final String requestUrl;

    public RegisterRequest(Context context, String appId, String url) {
        super(context);
        this.appId = appId;
        this.requestUrl = url;
    }
}
