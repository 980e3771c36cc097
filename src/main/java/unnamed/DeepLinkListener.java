/*
 * Logs a "deeplinkSuccess" analytics event with no parameters when a DEEP_LINK event arrives, and
 * ignores every other event.
 */
package unnamed;

public class DeepLinkListener implements DeepLinkSource {
    public final Analytics analytics;

    public DeepLinkListener(Analytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public void onEvent(DeepLinkSource.DeepLinkEvent deepLinkEvent) {
        if (deepLinkEvent == DeepLinkSource.DeepLinkEvent.DEEP_LINK) {
            analytics.logEvent("deeplinkSuccess", null);
        }
    }
}
