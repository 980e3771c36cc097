/*
 * Runs when a sign-out task completes and never checks whether the task succeeded. It resets
 * SignInActivity's static sign-in state and then finishes the activity with RESULT_OK.
 */
package unnamed;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.application.common.google.SignInActivity;

/**
 * Clears the stored sign in state and finishes the activity with its result.
 */

public class SignOutListener implements TaskCompleteListener<Void> {

    public final SignInActivity activity;

    public SignOutListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(@NonNull TaskHandle<Void> task) {
        // The client, the login flags and the cached user identity are all reset, so the static
        // fields no longer describe the previous account.
        SignInActivity.setSignInClient(null);
        SignInActivity.loggedIn = false;
        SignInActivity.loginPending = false;
        SignInActivity.userId = null;
        SignInActivity.userName = null;
        SignInActivity.userEmail = null;
        SignInActivity.account = null;

        activity.setResult(Activity.RESULT_OK, activity.buildResultIntent());
        activity.finish();
    }
}
