// Stand-in for an ad SDK banner: it adds no view to its container.
package unnamed;

import android.view.ViewGroup;

import java.util.Map;

public class BannerAd {
    public ViewGroup container;
    public Map<String, Integer> stats;
    public boolean paused;

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
