// Stand-in for the AdMob interstitial: behaves as InterstitialController.
package unnamed;

import android.app.Activity;

public class AdMobInterstitial extends InterstitialController {
    public AdMobInterstitial(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }
}
