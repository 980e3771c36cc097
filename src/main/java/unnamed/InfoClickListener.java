/*
 * Click handler that reads the house ad from the activity's ".houseAdResponse" intent extra. It
 * shows the ad's app name as the dialog title and its description as the message.
 */
package unnamed;

import android.view.View;

import com.application.common.ad.HouseAdFullScreenView;
import com.application.common.ad.HouseAdResponse;

/**
 * Shows the advertised app's description under its name.
 */
public final class InfoClickListener implements View.OnClickListener {
    public final HouseAdFullScreenView activity;

    public InfoClickListener(HouseAdFullScreenView activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HouseAdResponse ad = activity.getIntent().getParcelableExtra(".houseAdResponse");
        AlertDialogs.show(activity, ad.appName, ad.description, 0, null);
    }
}
