// Stand-in for the measurement SDK piece: a filter results message.
package com.google.android.gms.internal.measurement;

public class zzgd {
    public static zzgc zzf() { return new zzgc(); }
}
