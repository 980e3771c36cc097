// Stand-in for the ad SDK's media player wrapper: holds the error listener.
package unnamed;

import android.media.MediaPlayer;

public class MediaPlayerWrapper {
    public MediaPlayer.OnErrorListener errorListener;
}
