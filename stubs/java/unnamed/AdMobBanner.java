// Stand-in for the AdMob banner: see BannerAd.
package unnamed;

import android.app.Activity;

public class AdMobBanner extends BannerAd {
    public AdMobBanner(Activity activity, String publisherId, String adUnitId) {
    }
}
