package unnamed;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;

/* Forwards the interstitial load results of the adapter to the
 * MediationInterstitialListener.
 */
public final class InterstitialLoadForwarder extends InterstitialAdLoadCallback {
    public final MediationInterstitialListener listener;
    public final AbstractAdViewAdapter adapter;

    public InterstitialLoadForwarder(AbstractAdViewAdapter adapter, MediationInterstitialListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    /**
     * Forwarded as is; the adapter's stored ad is left unchanged.
     */
    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        listener.onAdFailedToLoad(adapter, error);
    }

    /**
     * The ad is stored and its content callback attached before the listener hears of the load, so
     * both are in place when it reacts. ad must be an InterstitialAd.
     */
    @Override
    public final void onAdLoaded(Object ad) {
        InterstitialAd interstitialAd = (InterstitialAd) ad;

        adapter.mInterstitialAd = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(adapter, listener));
        listener.onAdLoaded(adapter);
    }
}
