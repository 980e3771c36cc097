/*
 * Implements the retry loop for a WebViewActivity page: run and onResult call each other through
 * the no-connection dialog until NetworkUtils reports the device online.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

import com.application.common.WebViewActivity;
import com.application.game.briscola.R;

import java.util.HashMap;

/**
 * Loads the web page once online; while still offline it shows the no-connection dialog again,
 * whose answer posts another try.
 */
public final class RetryLoad implements Runnable, DialogCallback {
    public final WebViewActivity activity;

    public RetryLoad(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!NetworkUtils.isOnline(activity)) {
            // Passing this as the callback means the dialog's answer reaches onResult, which
            // schedules the next attempt.
            AlertDialogs.show(activity, "", activity.getString(R.string.no_connection), 0, this);
            return;
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("xUA", UserAgentProvider.getInstance(activity).getUserAgent());
        activity.webView.setVisibility(View.VISIBLE);
        activity.webView.loadUrl(activity.getIntent().getStringExtra(".url"), headers);
    }

    @Override
    public void onResult(Object result) {
        // The retry is posted to the current thread's looper instead of run being called inline,
        // so it happens after the dialog callback has returned.
        new Handler().post(this);
    }
}
