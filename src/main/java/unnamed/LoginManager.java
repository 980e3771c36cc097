package unnamed;

import com.application.common.BaseApp;

/**
 * The running sign-in/sign-out flow and the listener its result goes to (BaseActivity hands the
 * SignInActivity result on). One flow at a time: the flow's handler clears it when it ends.
 */
public class LoginManager {
    public static SignInFlow flow;
    public static LoginListener callback;

    /** True while a signed-in user is stored in the settings. */
    public static boolean isLoggedIn() {
        return !AppPreferences.getInstance(BaseApp.instance).getGoogleId().isEmpty();
    }
}
