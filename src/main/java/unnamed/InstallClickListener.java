/*
 * Click handler that holds the activity and the ad response given at construction. A click parses
 * the response's infoLine into a Uri and passes it to DeviceUtils.openUri with the activity.
 */
package unnamed;

import android.net.Uri;
import android.view.View;

import com.application.common.ad.HouseAdFullScreenView;
import com.application.common.ad.HouseAdResponse;

/**
 * Opens the advertised app's store link, the response's infoLine.
 */
public final class InstallClickListener implements View.OnClickListener {
    public final HouseAdFullScreenView activity;
    public final HouseAdResponse response;

    public InstallClickListener(HouseAdFullScreenView activity, HouseAdResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void onClick(View v) {
        DeviceUtils.openUri(activity, Uri.parse(response.infoLine));
    }
}
