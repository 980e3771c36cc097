// Stand-in for the measurement SDK piece: builder of zzfm.
package com.google.android.gms.internal.measurement;

public class zzfl {
    public void zza(long value) {}

    public void zzb(int id) {}

    public zzfm zzaA() { return new zzfm(); }
}
