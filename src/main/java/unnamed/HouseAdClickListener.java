/*
 * Click listener for a full-screen house ad that closes the ad only while its canClose flag is
 * set; other clicks do nothing.
 */
package unnamed;

import android.view.View;

import com.application.common.ad.HouseAdFullScreenView;

public final class HouseAdClickListener implements View.OnClickListener {
	public final HouseAdFullScreenView target;

	public HouseAdClickListener(HouseAdFullScreenView target) {
		this.target = target;
	}

	@Override
	public final void onClick(View v) {
		HouseAdFullScreenView adView = this.target;
		if (adView.canClose) {
			adView.closeAd();
		}
	}
}
