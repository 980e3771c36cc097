/*
 * Forwards MediaPlayer errors to the wrapper's current errorListener, read on each call; with none
 * set it returns false, leaving the error unhandled.
 */
package unnamed;

import android.media.MediaPlayer;

public class MediaErrorForwarder implements MediaPlayer.OnErrorListener {
    public final MediaPlayerWrapper owner;

    public MediaErrorForwarder(MediaPlayerWrapper wrapper) {
        owner = wrapper;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        MediaPlayer.OnErrorListener listener = owner.errorListener;
        return null != listener ? listener.onError(mp, what, extra) : false;
    }
}
