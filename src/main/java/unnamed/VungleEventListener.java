/*
 * Callback contract for ad lifecycle events, each keyed by the placement reference id. Errors
 * carry a VungleException, and onAdEvent is marked deprecated.
 */
package unnamed;

import com.vungle.warren.error.VungleException;

public interface VungleEventListener {

    void onError(String placementReferenceId, VungleException exception);

    void onAdStart(String placementReferenceId);

    void onAdEnd(String placementReferenceId);

    void onAdClick(String placementReferenceId);

    void onAdLeftApplication(String placementReferenceId);

    @Deprecated
    void onAdEvent(String placementReferenceId, boolean events, boolean triggeredByClose);

    void onAdRewarded(String placementReferenceId);

    void onAdViewed(String placementReferenceId);

    void onAdImpression(String placementReferenceId);
}
