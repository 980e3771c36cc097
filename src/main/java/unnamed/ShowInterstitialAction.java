package unnamed;

import com.application.game.briscola.Info;

/**
 * Runs when the interstitial ad before a deck download ends: starts the download, as after the rewarded ad.
 */
public class ShowInterstitialAction extends ShowRewardedAction {
    public ShowInterstitialAction(Info info, DeckDownloadController controller, String deckName) {
        super(info, controller, deckName);
    }
}
