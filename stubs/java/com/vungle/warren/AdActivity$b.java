// Stand-in for the Vungle ad activity's event listener (an inner class there, read through this$0).
package com.vungle.warren;

import android.app.Activity;

import unnamed.AdEventListener;

public class AdActivity$b implements AdEventListener {
    public final Activity this$0;

    public AdActivity$b(Activity activity) {
        this$0 = activity;
    }
}
