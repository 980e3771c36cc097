// Stand-in for the measurement SDK piece: flag values.
package com.google.android.gms.internal.measurement;

public final class zznm {
    public static long zzf() { return 0L; }

    public static long zzk() { return 0L; }

    public static long zzv() { return 0L; }
}
