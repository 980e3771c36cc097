// Stand-in for the SDK's deep link event source listener.
package unnamed;

public interface DeepLinkSource {
    void onEvent(DeepLinkEvent event);

    enum DeepLinkEvent {
        DEEP_LINK
    }
}
