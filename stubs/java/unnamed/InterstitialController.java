// Stand-in for the ad SDK's interstitial ad: nothing is loaded or shown; show() counts the show and ends at once.
package unnamed;

import android.content.Context;

import java.util.Map;

public class InterstitialController {
    public Map<String, Integer> stats;
    public Runnable listener;

    public InterstitialController(Context context, String adUnitId) {
    }

    public void load(Runnable loaded) {
        if (loaded != null) loaded.run();
    }

    public void show(Runnable done) {
        if (stats != null) stats.merge("interstitial", 1, Integer::sum);
        done.run();
        if (listener != null) listener.run();
    }
}
