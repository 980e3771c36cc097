package unnamed;

import com.application.common.exceptions.AppError;

/** Ends the running flow when it succeeds or fails, so a new one can start. */
public class DefaultSignInHandler {
    public void onSuccess() {
        if (LoginManager.flow != null) {
            AppPreferences.getInstance(LoginManager.flow.activity).recordTimestamp(AppPreferences.TimestampKey.lastAuthSuccessResponse);
        }
        LoginManager.flow = null;
    }

    public void onFailure(AppError error) {
        LogBuffer.log("SignInFlow", "E", "sign-in flow failed: " + error.code);
        LoginManager.flow = null;
    }
}
