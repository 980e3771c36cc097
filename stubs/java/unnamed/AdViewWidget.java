// Stand-in for the ad SDK's full-screen ad view: a video view, an overlay and an optional web view.
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class AdViewWidget extends FrameLayout {
    public WebView webView;
    public final VideoView videoView;
    public final View overlayView;
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            invalidate();
        }
    };

    public AdViewWidget(Context context) {
        super(context);
        addView(videoView = new VideoView(context));
        addView(overlayView = new View(context));
    }

    public void seekTo(long millis) {
        videoView.seekTo((int) millis);
    }

    public String getUrl() {
        return webView != null ? webView.getUrl() : null;
    }
}
