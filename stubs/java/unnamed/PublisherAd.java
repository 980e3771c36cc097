// Stand-in for the ad SDK's publisher ad request: holds nothing.
package unnamed;

import android.app.Activity;

public class PublisherAd {
    public PublisherAd(Activity activity, String publisherId) {
    }
}
