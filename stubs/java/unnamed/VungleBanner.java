// Stand-in for the Vungle banner: see BannerAd.
package unnamed;

import android.app.Activity;

public class VungleBanner extends BannerAd {
    public VungleBanner(Activity activity, String appId, String placementId) {
    }
}
