package com.application.game.briscola;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.DeviceUtils;
import unnamed.SplashFinisher;

public class Splash extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // This runs SplashFinisher only after DeviceUtils reports the device is ready.
        DeviceUtils.runWhenReady(this, new SplashFinisher(this));
    }
}
