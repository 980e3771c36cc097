// Stand-in for the measurement SDK piece: builder of zzfk.
package com.google.android.gms.internal.measurement;

public class zzfj {
    public void zza(int configVersion) {}

    public void zzb(zzgc results) {}

    public void zzc(boolean enabled) {}

    public void zzd(zzgd previous) {}

    public zzfk zzaA() { return new zzfk(); }
}
