/*
 * Runnable that calls startSignIn on the held SignInActivity when it runs.
 */
package unnamed;

import com.application.common.google.SignInActivity;

public class SignInRunnable implements Runnable {
    public final SignInActivity activity;

    public SignInRunnable(SignInActivity signInActivity) {
        activity = signInActivity;
    }

    @Override
    public void run() {
        activity.startSignIn();
    }
}
