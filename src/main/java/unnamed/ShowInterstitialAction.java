package unnamed;

import com.application.game.briscola.Info;

/**
 * Runs when the interstitial ad before a deck download ends: starts the download.
 */
public class ShowInterstitialAction implements Runnable {
    public final Info info;
    public final DeckDownloadController controller;
    public final String deckName;

    public ShowInterstitialAction(Info info, DeckDownloadController controller, String deckName) {
        this.info = info;
        this.controller = controller;
        this.deckName = deckName;
    }

    @Override
    public void run() {
        controller.downloadDeck(deckName);
    }
}
