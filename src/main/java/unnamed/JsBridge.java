/*
 * Exposes performAction to WebView JavaScript and hands the raw string, unparsed, to the
 * registered listener.
 */
package unnamed;

import android.webkit.JavascriptInterface;

public class JsBridge {
    public interface ActionListener {
        void onAction(String type);
    }

    public ActionListener listener;

    public JsBridge(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * WebView calls this on its own background thread, not the UI thread.
     */
    @JavascriptInterface
    public void performAction(String json) {

        listener.onAction(json);
    }
}
