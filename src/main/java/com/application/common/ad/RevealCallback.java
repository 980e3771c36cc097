/*
 * Middle step of the ad reveal chain. When the container's move finishes, it fades in the icon and
 * passes itself to CountdownStarter. CountdownStarter reads the activity and ad response from this
 * object's fields.
 */
package com.application.common.ad;

import android.widget.ImageView;

import unnamed.Animations;
import unnamed.CompletionCallback;

public class RevealCallback implements CompletionCallback {
    public final HouseAdFullScreenView activity;
    public final ImageView iconView;
    public final HouseAdResponse response;

    public RevealCallback(
        final HouseAdFullScreenView activity,
        final ImageView iconView,
        final HouseAdResponse response
    ) {
        this.activity = activity;
        this.iconView = iconView;
        this.response = response;
    }

    @Override
    public void onComplete() {
        // The fade-in's completion callback is the CountdownStarter, which holds a reference back
        // to this object.
        Animations.fadeIn(
            iconView,
            500,
            0,
            new CountdownStarter(this)
        );
    }
}
