// Stand-in for the measurement SDK piece: flag values.
package com.google.android.gms.internal.measurement;

public final class zzoh {
    public static void zzc() {}
}
