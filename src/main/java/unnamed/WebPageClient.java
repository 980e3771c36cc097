package unnamed;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.application.common.WebViewActivity;

/**
 * Keeps web links inside the page; other schemes (market:, mailto:, ...) are opened by the system.
 */
public class WebPageClient extends WebViewClient {
    public final WebViewActivity activity;

    public WebPageClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }
        DeviceUtils.openUri(activity, Uri.parse(url));
        return true;
    }
}
