/*
 * Final step of the ad reveal chain. When the icon fade-in finishes, it shows the countdown
 * container, disables the close button and starts a CloseCountdown that ticks every second for
 * response.timeoutSeconds.
 */
package com.application.common.ad;

import android.view.View;

import com.application.game.briscola.R;

import unnamed.CompletionCallback;
import unnamed.CloseCountdown;

public class CountdownStarter implements CompletionCallback {

    public final RevealCallback reveal;

    public CountdownStarter(final RevealCallback reveal) {
        this.reveal = reveal;
    }

    @Override
    public void onComplete() {
        reveal.activity.toContainer.setVisibility(View.VISIBLE);
        final HouseAdFullScreenView activity = this.reveal.activity;
        // The default 5 seconds give 5000 ms, ticking every 1000 ms.
        final int timeout = reveal.response.timeoutSeconds;
        final View btn = activity.findViewById(R.id.btn_housead_close);
        // The button is disabled before the countdown starts and is handed to CloseCountdown.
        btn.setEnabled(false);
        new CloseCountdown(activity, timeout * 1000L, 1000L, btn).start();
    }
}
