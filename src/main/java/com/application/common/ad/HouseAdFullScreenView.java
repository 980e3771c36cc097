/*
 * Full-screen activity that shows a house ad from the ".houseAdResponse" parcel extra: app name,
 * rating, downloads and icon. onCreate wires the click listeners and then starts a callback chain.
 * The main container moves below the status bar, RevealCallback fades in the icon, and
 * CountdownStarter shows the countdown and starts CloseCountdown. Back presses never pass through,
 * and the back key closes the ad only while canClose is true.
 */
package com.application.common.ad;

import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.application.game.briscola.R;

import unnamed.DeviceUtils;
import unnamed.HouseAdClickListener;
import unnamed.InfoClickListener;
import unnamed.InstallClickListener;
import unnamed.Animations;

public class HouseAdFullScreenView extends AppCompatActivity {
    /**
     * Starts as false, and this class itself never sets it. Only code holding this activity can
     * enable closing with the back key.
     */
    public boolean canClose = false;
    /**
     * Assigned in onCreate and made visible by CountdownStarter once the reveal animations finish.
     */
    public View toContainer = null;
    public TextView toText = null;

    public void closeAd() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Do not pass
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        if (null != getSupportActionBar()) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.house_ad);
        // The parcel is rebuilt by the HouseAdResponse Parcel constructor, so icon can be null
        // when decoding failed.
        HouseAdResponse ad = getIntent()
                .getParcelableExtra(".houseAdResponse");
        final TextView tvAppName = findViewById(R.id.ad_appname);
        tvAppName.setText(ad.appName);
        final TextView tvAppRating = findViewById(R.id.ad_apprating);
        tvAppRating.setText(ad.rating);
        final TextView tvAppDownloads = findViewById(R.id.ad_downloads);
        tvAppDownloads.setText(ad.downloads);
        final ImageView imageAppIcon = findViewById(R.id.housead_app_icon);
        imageAppIcon.setImageBitmap(ad.icon);
        findViewById(R.id.btn_housead_close).setOnClickListener(new HouseAdClickListener(this));
        findViewById(R.id.btn_housead_install).setOnClickListener(new InstallClickListener(this, ad));
        toContainer = findViewById(R.id.housead_to_container);
        toText = findViewById(R.id.housead_to);
        // Tapping the countdown container uses the same listener type as the close button.
        toContainer.setOnClickListener(new HouseAdClickListener(this));
        final View mainContainer = findViewById(R.id.house_ad_main_container);
        // The animation chain starts here. The container moves to the top edge just below the
        // status bar, and the completion callback begins the icon reveal.
        Animations.moveTo(
            mainContainer,
            new Point(0, DeviceUtils.getStatusBarHeight(this)),
            1200,
            700,
            new RevealCallback(this, imageAppIcon, ad)
        );
        findViewById(R.id.house_ad_infoicon).setOnClickListener(new InfoClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The first back key press is always consumed. It closes the ad only when canClose is
        // true, and repeated events from a held key fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (canClose) {
                closeAd();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
