/*
 * Dialog with social login buttons that reports back to a LoginListener. The constructor first
 * checks for a stored user id; if there is none, it reports MISSING_USER_INFORMATION and queues
 * its own dismissal. Otherwise it inflates the layout and wires the buttons. The Google button
 * starts a SignInFlow through LoginManager's static state, unless a flow already exists. The
 * dialog installs itself as LoginManager's callback, and each of its three callbacks forwards to
 * the outer listener and then closes.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.common.exceptions.AppError;
import com.application.common.google.SignInActivity;
import com.application.common.graphics.AutoResizeTextView;
import com.application.game.briscola.R;

public class SocialLoginDialog extends Dialog implements LoginListener {
    public static final String TAG = SocialLoginDialog.class.getSimpleName();

    public View progressBar;
    /**
     * The outer listener given at construction. close sets it to null, so it serves only until the
     * first forwarded callback.
     */
    public LoginListener listener = null;

    public SocialLoginDialog(final Activity activity, String message, Drawable drawable, LoginListener loginListener) {
        super(activity);
        setOwnerActivity(activity);
        listener = loginListener;

        // no default title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if ((getWindow() != null)) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        if (!UserIdStore.getInstance(activity).hasUserId()) {
            LogBuffer.log(TAG, "E", "constructor: missing user information");
            if (listener != null) {
                listener.onError(new AppError("MISSING_USER_INFORMATION"));
            }
            // The no-argument Handler binds to the calling thread's looper, so dismiss runs on a
            // later turn of that loop, after the constructor has returned.
            Handler h = new Handler();
            h.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }
            );
            // Returning here leaves the content view unset and progressBar null, so no buttons are
            // wired.
            return;
        }
        setContentView(R.layout.social_login_main);
        setCancelable(true);

        // progress bar
        progressBar = findViewById(R.id.social_login_progressbar);

        // application icon
        final View viewAppIcon = findViewById(R.id.social_login_app_icon);
        if (viewAppIcon != null)
            ((ImageView) viewAppIcon).setImageDrawable(DeviceUtils.getAppIcon(getOwnerActivity()));
        ((ImageView) viewAppIcon).setImageDrawable(DeviceUtils.getAppIcon(activity));

        TextView title = (AutoResizeTextView) findViewById(R.id.social_login_title);
        if (!DeviceUtils.isEmpty(message)) {
            title.setText(message);
        }


        // facebook log in button
        final View fbbtnLogIn = findViewById(R.id.button_fb_login_container);
        if (fbbtnLogIn != null) {
            // The Facebook button only shows the progress bar and hides the Google button; it
            // starts no login flow.
            fbbtnLogIn.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            progressBar.setVisibility(View.VISIBLE);
                            findViewById(R.id.button_google_login_container).setVisibility(View.GONE);
                        }
                    }
            );
        }
        // google log in button
        final View ggbtnLogIn = findViewById(R.id.button_google_login_container);
        if (ggbtnLogIn != null) {
            ggbtnLogIn.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            progressBar.setVisibility(View.VISIBLE);
                            findViewById( R.id.button_google_login_container ).setVisibility( View.GONE );
                            Activity ownerActivity = getOwnerActivity();
                            String serverClientId = getOwnerActivity().getString(R.string.g_server_client_id);
                            // The dialog itself becomes LoginManager.callback before the flow
                            // check. Even the FLOW_ALREADY_RUNNING path therefore goes through
                            // this dialog's onError, which shows an alert, forwards the error and
                            // closes.
                            LoginListener dialogListener = SocialLoginDialog.this;
                            LoginManager.callback = dialogListener;
                            // A non-null LoginManager.flow means a sign-in already exists, so this
                            // click reports an error instead of creating a second flow.
                            if (LoginManager.flow != null) {
                                if (dialogListener != null) {
                                    dialogListener.onError(new AppError("FLOW_ALREADY_RUNNING"));
                                }
                            } else {
                                SignInActivity.serverClientId = serverClientId;
                                LoginManager.flow = new SignInFlow(ownerActivity, new DefaultSignInHandler());
                                LoginManager.flow.start();
                                SignInFlow flow = LoginManager.flow;
                                // the sign in screen is only launched on a living activity
                                boolean active = false;
                                // A null flow activity leaves active false, so nothing is
                                // launched.
                                if (flow.getActivity() != null) {
                                    Activity flowActivity = flow.getActivity();
                                    // isDestroyed exists only from API 17, so older devices check
                                    // isFinishing alone.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        active = !flowActivity.isFinishing() && !flowActivity.isDestroyed();
                                    } else {
                                        active = !flowActivity.isFinishing();
                                    }
                                }
                                if (active) {
                                    // 10012 is the request code the flow activity receives back in
                                    // onActivityResult.
                                    flow.getActivity().startActivityForResult(
                                            SignInActivity.createIntent(flow.getActivity(), "make-login"), 10012);
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * The activity argument is not used; the answer comes only from LoginManager's static login
     * state.
     */
    public static boolean isSocialLogged(final Activity activity) {
        return LoginManager.isLoggedIn();
    }

    @Override
    public void onError(AppError error) {
        // The same generic temporary-error alert is shown whatever the error holds; the error
        // itself is only forwarded.
        AlertDialogs.show(
                getOwnerActivity(),
                DeviceUtils.getAppName(getOwnerActivity()),
                getOwnerActivity().getString(R.string.fb_generic_temporary_error),
                DeviceUtils.getAppIconRes(getOwnerActivity()),
                null
        );
        listener.onError(error);
        // close must come after the forward, because it sets listener to null.
        close();
    }

    @Override
    public void onLoginCompleted(AppError error) {
        if (error == null) {
            Handler h = new Handler(Looper.getMainLooper());
            h.post(
                    new Runnable() {
                        @Override
                        public void run() {
                        }
                    }
            );
        } else {
            // Only a failed login shows the alert. In both cases the listener is told, and the
            // dialog then closes.
            AlertDialogs.show(
                    getOwnerActivity(),
                    DeviceUtils.getAppName(getOwnerActivity()),
                    getOwnerActivity().getString(R.string.fb_generic_temporary_error),
                    DeviceUtils.getAppIconRes(getOwnerActivity()),
                    null
            );
        }
        listener.onLoginCompleted(error);
        close();
    }

    @Override
    public void onCancel() {
        listener.onCancel();
        close();
    }

    /**
     * Clearing listener after dismiss means the dialog no longer holds the caller's listener once
     * it is gone.
     */
    public final void close() {
        dismiss();
        listener = null;
    }

}
