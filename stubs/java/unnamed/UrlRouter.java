// Stand-in for the ad SDK's URL router: opens the URL in an outside viewer.
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UrlRouter {
    public static boolean open(String url, String logEvent, Context context, AdLinkHandler.LeftAppCallback reason,
                               boolean inApp, OpenUrlListener listener) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
