// Stand-in for the measurement SDK piece: flag values.
package com.google.android.gms.internal.measurement;

public final class zzpc {
    public static long zzc() { return 0L; }
}
