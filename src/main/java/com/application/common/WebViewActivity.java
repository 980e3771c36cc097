/*
 * Shows a URL in a WebView built in code, and is started through the static open method, which
 * passes the ".url" extra. A loaded page can close the screen through a JavaScript object named
 * "JCB", whose methods set the result and post finish to the main thread. If the WebView cannot be
 * created, a toast is shown and the screen closes. When offline, the view is hidden and a dialog
 * posts RetryLoad. finish and startActivity both add custom transition animations, and onDestroy
 * tears the WebView down.
 */
package com.application.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.application.game.briscola.R;

import java.util.HashMap;

import unnamed.AlertDialogs;
import unnamed.DialogCallback;
import unnamed.FinishActivityRunnable;
import unnamed.NetworkUtils;
import unnamed.RetryLoad;
import unnamed.UserAgentProvider;
import unnamed.WebPageClient;

public class WebViewActivity extends AppCompatActivity {
    public static final String TAG = WebViewActivity.class.getSimpleName();
    /**
     * Stays null when WebView construction fails and again after onDestroy, so any code using it
     * must check for null.
     */
    public WebView webView = null;

    /**
     * WebView calls JavascriptInterface methods on a background thread. For that reason, both
     * methods post the finish to the main looper instead of calling it directly.
     */
    public final class JsBridge {
        JsBridge() {
        }

        @JavascriptInterface
        public void finishActivity() {
            new Handler(Looper.getMainLooper()).post(new FinishActivityRunnable(WebViewActivity.this));
        }

        @JavascriptInterface
        public void finishActivityEx(int resultCode) {
            // A result code of 0 maps to RESULT_CANCELED, and every other value, negative ones
            // included, maps to RESULT_OK.
            if (resultCode == 0) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK);
            }
            new Handler(Looper.getMainLooper()).post(new FinishActivityRunnable(WebViewActivity.this));
        }
    }

    public class ConsoleChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            // Returning true marks every console message as handled, which suppresses the
            // WebView's default console logging.
            return true;
        }
    }

    /**
     * Returns false for a null context or when startActivity throws, and true otherwise.
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the screen.
     */
    public static boolean open(final Context context, final String windowTitle, final String url) {
        if (null == context) {
            return false;
        }
        final Intent intent = new Intent(context, WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(".url", url);
        intent.putExtra(".windowTitle", windowTitle);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is overridden after finish so that the closing animation uses the app's
        // animations.
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }

    @Override
    public void onBackPressed() {
        // Back does not call super. It marks the result as cancelled and posts finish, which runs
        // the animated finish override.
        setResult(RESULT_CANCELED);
        new Handler().post(this::finish);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = null;
        try {
            webView = new WebView(this);
            // Forces software rendering for this view.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null webView means the constructor threw, for example when no WebView implementation
        // is available on the device. The finish is posted so that onCreate can return first.
        if (webView == null) {
            Toast.makeText(getBaseContext(), getString(R.string.webview_not_installed), Toast.LENGTH_LONG).show();
            new Handler().post(WebViewActivity.this::finish);
            return;
        }
        ((FrameLayout) findViewById(R.id.webview_main_container)).addView(webView);
        WebChromeClient webChromeClient = new ConsoleChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // WebView reports progress from 0 to 100, and Activity.setProgress expects 0 to
                // 10000. For example, 45 becomes 4500.
                WebViewActivity.this.setProgress(newProgress * 100);
            }
        };
        webView.clearView();
        WebSettings settings = webView.getSettings();
        // JavaScript has to be enabled for the page to reach the "JCB" bridge added below.
        settings.setJavaScriptEnabled(true);
        // The same user agent is also sent as the "xUA" header on the initial load.
        settings.setUserAgentString(UserAgentProvider.getInstance(webView.getContext()).getUserAgent());
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setUseWideViewPort(true);
        webView.addJavascriptInterface(new JsBridge(), "JCB");
        webView.setWebViewClient(new WebPageClient(this));
        webView.setWebChromeClient(webChromeClient);
        // The cookie sync manager must exist before startSync is called on it.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        String url = getIntent().getStringExtra(".url");
        // The page loads only when NetworkUtils reports the device online. Otherwise the offline
        // dialog path below runs.
        if (NetworkUtils.isOnline(this)) {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("xUA", UserAgentProvider.getInstance(this).getUserAgent());
            webView.loadUrl(url, headers);
            return;
        }
        webView.setVisibility(View.GONE);
        // Dismissing the no-connection dialog posts a RetryLoad for this activity, while the
        // WebView stays hidden.
        AlertDialogs.show(this, "", getString(R.string.no_connection), 0, new DialogCallback() {
            @Override
            public void onResult(Object result) {
                new Handler().post(new RetryLoad(WebViewActivity.this));
            }
        });
    }

    @Override
    public void onDestroy() {
        // The check skips teardown when creation failed in onCreate. Clearing the field afterwards
        // stops later code from using a destroyed view.
        if (webView != null) {
            // Detach the view from its parent before destroying it
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }
}
