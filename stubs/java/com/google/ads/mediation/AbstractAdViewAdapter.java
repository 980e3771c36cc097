// Stand-in for the AdMob mediation adapter: holds the loaded interstitial.
package com.google.ads.mediation;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AbstractAdViewAdapter {
    public InterstitialAd mInterstitialAd;
}
