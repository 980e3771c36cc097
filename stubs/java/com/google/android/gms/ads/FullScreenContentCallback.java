// Stand-in for the AdMob full-screen ad callback base.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
}
