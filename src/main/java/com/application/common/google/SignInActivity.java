/*
 * Signs the user in or out depending on the intent action, keeping the account in static fields
 * shared by every instance. onCreate creates the sign-in client on first use. It then either
 * clears the stored id and name and signs out, or marks a login as pending and posts the sign-in
 * to the main looper. startSignIn copies the account into the static fields and the settings, then
 * finishes with RESULT_OK.
 */
package com.application.common.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import unnamed.AppPreferences;
import unnamed.DeviceUtils;
import unnamed.SignInClient;
import unnamed.SignInRunnable;
import unnamed.SignOutListener;

/**
 * The sign-in screen: "make-login" (request 10012) signs the user in through the sign-in client and
 * stores the id and name in the settings; "make-logout" (request 10013) clears them and signs out.
 * Both finish with RESULT_OK.
 */
public class SignInActivity extends Activity {
    public static String serverClientId;
    public static SignInClient client;
    public static SignInClient.Account account;
    public static boolean loggedIn, loginPending;
    public static String userId, userName, userEmail;

    public static void setSignInClient(SignInClient signInClient) {
        client = signInClient;
    }

    public static Intent createIntent(Activity activity, String action) {
        return new Intent(activity, SignInActivity.class).setAction(action);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is static, so it is created once and reused by later instances unless
        // setSignInClient replaces it.
        if (client == null) {
            setSignInClient(new SignInClient(this));
        }
        if ("make-logout".equals(getIntent().getAction())) {
            AppPreferences prefs = AppPreferences.getInstance(this);
            prefs.saveString("my-google-id", "", false);
            prefs.saveString("my-google-name", "", false);
            // The sign-out's completion goes to a SignOutListener that holds this activity.
            client.signOut().addOnCompleteListener(new SignOutListener(this));
        } else {
            loginPending = true;
            // Posting defers the sign-in until after onCreate has returned.
            new Handler(Looper.getMainLooper()).post(new SignInRunnable(this));
        }
    }

    public void startSignIn() {
        account = client.signIn();
        userId = account.id;
        userName = account.name;
        userEmail = account.email;
        loggedIn = true;
        loginPending = false;
        AppPreferences prefs = AppPreferences.getInstance(this);
        prefs.setGoogleId(userId);
        // The id is stored through setGoogleId, while the name is stored encoded by
        // DeviceUtils.encode under "my-google-name".
        prefs.saveString("my-google-name", DeviceUtils.encode(userName), false);
        setResult(RESULT_OK, buildResultIntent());
        finish();
    }

    public Intent buildResultIntent() {
        // Error code 0 marks a sign-in that ended without error.
        return new Intent().putExtra(".last_err_code", 0);
    }
}
