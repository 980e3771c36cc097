// Stand-in for the ad SDK's presenter contract: the calls an ad view presenter answers.
package unnamed;

import android.content.DialogInterface;

public interface AdPresenter<T> {
    void pauseAd();

    void resumeAd();

    void close();

    void showView();

    void openUrl(String url, String logEvent, AdLinkHandler.LeftAppCallback reason, OpenUrlListener listener);

    void rewind();

    String getWebsiteUrl();

    void showAlertDialog(String title, String message, String ok, String cancel, DialogInterface.OnClickListener listener);

    boolean hasWebView();

    void addLayoutListener();

    void stopAndSeek(long seekPos);

    void reshowDialog();

    void setOrientation(int orientation);
}
