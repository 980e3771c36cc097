package unnamed;

import android.os.CountDownTimer;
import android.view.View;

import com.application.common.ad.HouseAdFullScreenView;
import com.application.game.briscola.R;

/**
 * Shows the seconds left in the ad's timeout text; at the end enables the close button and lets the
 * ad close.
 */
public class CloseCountdown extends CountDownTimer {
    public final HouseAdFullScreenView activity;
    public final View closeButton;

    public CloseCountdown(HouseAdFullScreenView activity, long millisInFuture, long interval, View closeButton) {
        super(millisInFuture, interval);
        this.activity = activity;
        this.closeButton = closeButton;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.toText.setText(String.valueOf((millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        activity.toText.setText(R.string.close_text_button);
        closeButton.setEnabled(true);
        activity.canClose = true;
    }
}
