// Stand-in for the measurement SDK piece: an id-values message.
package com.google.android.gms.internal.measurement;

public class zzgf {
    public static zzge zzd() { return new zzge(); }
}
