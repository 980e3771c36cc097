// Stand-in for the ad mediation layer (AdMob, Vungle): no ad is loaded or shown; a "shown" ad is counted in stats and ends at once.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.application.common.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdManager {
    public final BaseActivity activity;
    public boolean enabled = true;
    public WeakReference<View> container;
    public final Map<String, Integer> stats = new HashMap<>();
    public final List<BannerAd> banners = new ArrayList<>();
    public BannerAd loadedAd;
    public PublisherAd publisherAd;
    public InterstitialController interstitial;
    public long nextReloadTime = 0;
    // an interstitial shows once: the next one is made anew
    public final Runnable adListener = () -> interstitial = null;
    public final Runnable reloadTask = () -> loadedAd = banners.isEmpty() ? null : banners.get(0);

    public AdManager(BaseActivity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    // no ad-free purchase exists in the stand-in
    public boolean isAdFree() {
        return false;
    }

    public boolean hasRewarded() {
        return enabled;
    }

    public boolean hasInterstitial() {
        return enabled && interstitial != null;
    }

    public void showRewarded(Runnable done) {
        stats.merge("rewarded", 1, Integer::sum);
        done.run();
    }

    public void showInterstitial(Runnable done) {
        interstitial.show(done);
    }

    public void destroy() {
        banners.clear();
        loadedAd = null;
        interstitial = null;
    }
}
